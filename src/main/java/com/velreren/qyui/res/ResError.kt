/*
 * Holds the failure reason that readCache fills in; message starts as an empty string.
 */
package com.velreren.qyui.res

class ResError {
    var message:String? = ""
}
