/*
 * Receives a module name and exception forwarded by ClinicReporter.reportException.
 */
package com.velreren.qyui.clinic

interface IClinicExceptionHandler {

    fun handle(module: String, exception: java.lang.Exception)
}
