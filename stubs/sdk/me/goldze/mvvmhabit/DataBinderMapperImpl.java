/* Stand-in for the data binding mapper of the me.goldze.mvvmhabit library (not served usable by Maven Central): that library's layouts bound by this app are none. */
package me.goldze.mvvmhabit;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
