/*
 * Receives a module name and arbitrary info forwarded by ClinicReporter.reportSuspicious.
 */
package com.velreren.qyui.clinic

interface IClinicSuspiciousHandler {

    fun handle(module: String, info: Any)
}
