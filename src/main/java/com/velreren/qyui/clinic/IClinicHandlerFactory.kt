/*
 * Supplies the exception and suspicious-info handlers that ClinicReporter calls per report.
 */
package com.velreren.qyui.clinic

interface IClinicHandlerFactory {
    fun getClinicExceptionHandler(): IClinicExceptionHandler

    fun getClinicSuspiciousHandler(): IClinicSuspiciousHandler
}
