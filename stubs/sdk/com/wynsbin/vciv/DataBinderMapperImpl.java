/* Stand-in for the data binding mapper of the com.wynsbin.vciv library (not served usable by Maven Central): that library's layouts bound by this app are none. */
package com.wynsbin.vciv;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
