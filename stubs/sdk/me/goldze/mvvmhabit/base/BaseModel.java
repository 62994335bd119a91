/* Stand-in for MVVMHabit's BaseModel (me.goldze.mvvmhabit, JitPack only; not served by Maven Central): the base of the app's data repositories; it holds nothing. */
package me.goldze.mvvmhabit.base;

public class BaseModel {
}
