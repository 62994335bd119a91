/*
 * Routes exception and suspicious-state reports. Each call logs through UILog, then passes the
 * module name and payload to a handler from the replaceable factory, which by default returns
 * handlers that do nothing.
 */
package com.velreren.qyui.clinic

import com.velreren.qyui.utils.UILog

object ClinicReporter {

    /**
     * The handler is fetched from this factory on every report, so replacing it changes all later
     * reports.
     */
    var factory: IClinicHandlerFactory = object : IClinicHandlerFactory {

        override fun getClinicExceptionHandler(): IClinicExceptionHandler {
            return NoOpExceptionHandler()
        }

        override fun getClinicSuspiciousHandler(): IClinicSuspiciousHandler {
            return NoOpSuspiciousHandler()
        }
    }

    fun reportException(module: String, exception: Exception) {
        UILog.d(module, exception)
        ClinicReporter.factory.getClinicExceptionHandler().handle(module, exception)
    }

    fun reportSuspicious(module: String, info: Any) {
        UILog.e(module, info)
        ClinicReporter.factory.getClinicSuspiciousHandler().handle(module, info)
    }

    private class NoOpExceptionHandler : IClinicExceptionHandler {
        override fun handle(module: String, exception: Exception) {
            // 不处理
        }
    }

    private class NoOpSuspiciousHandler : IClinicSuspiciousHandler {
        override fun handle(module: String, info: Any) {
            // 不处理
        }
    }
}
