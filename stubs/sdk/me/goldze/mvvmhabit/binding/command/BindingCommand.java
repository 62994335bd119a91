/* Stand-in for MVVMHabit's BindingCommand (me.goldze.mvvmhabit, JitPack only; not served by Maven Central): a view model's action that a layout binds to a view. */
package me.goldze.mvvmhabit.binding.command;

public class BindingCommand {
    private final BindingAction execute;

    public BindingCommand(BindingAction execute) {
        this.execute = execute;
    }

    public void execute() {
        if (execute != null) {
            execute.call();
        }
    }
}
