/* Stand-in for the data binding mapper of the me.tatarka.bindingcollectionadapter2.recyclerview library (not served usable by Maven Central): that library's layouts bound by this app are none. */
package me.tatarka.bindingcollectionadapter2.recyclerview;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
