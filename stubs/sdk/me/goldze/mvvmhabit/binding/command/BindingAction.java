/* Stand-in for MVVMHabit's BindingAction (me.goldze.mvvmhabit, JitPack only; not served by Maven Central): what a command runs. */
package me.goldze.mvvmhabit.binding.command;

public interface BindingAction {
    void call();
}
