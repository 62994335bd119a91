/*
 * The page side of the web container's bridge.
 * QYJSBridge.call(pluginId, methodName, options[, listener]) posts the call to the app and returns
 * a Promise of the plugin's answer; a listener also gets every later answer of the same call.
 * QYJSBridge.invoke(func, args, callback) uses the older action bridge; its answer arrives through
 * QIYI.invoke({status, handle, result}).
 */
(function () {
    if (window.QYJSBridge) {
        return;
    }
    var seq = 0;
    var calls = {};
    var legacyCallbacks = {};

    function call(pluginId, methodName, options, listener) {
        return new Promise(function (resolve, reject) {
            var callbackId = 'qy' + (++seq);
            calls[callbackId] = {resolve: resolve, reject: reject, listener: listener, settled: false};
            window.__$$$_qy_native_bridge_.postMessage(JSON.stringify({
                callbackId: callbackId,
                pluginId: pluginId,
                methodName: methodName,
                options: options || {}
            }));
        });
    }

    function fromNative(callbackId, result) {
        var pending = calls[callbackId];
        if (!pending) {
            return;
        }
        if (pending.listener) {
            pending.listener(result);
        }
        if (!pending.settled) {
            pending.settled = true;
            if (result.success) {
                pending.resolve(result.data);
            } else {
                pending.reject(result.error);
            }
        }
        if (!pending.listener) {
            delete calls[callbackId];
        }
    }

    function invoke(func, args, callback) {
        var handle = ++seq;
        if (callback) {
            legacyCallbacks[handle] = callback;
        }
        window.__qy_legacy_bridge_.invoke(JSON.stringify({func: func, callback_handle: handle, arguments: args || {}}));
    }

    window.QIYI = window.QIYI || {};
    window.QIYI.invoke = function (answer) {
        var callback = legacyCallbacks[answer.handle];
        if (callback) {
            delete legacyCallbacks[answer.handle];
            callback(answer.status, answer.result);
        }
    };
    window.QYJSBridge = {call: call, fromNative: fromNative, invoke: invoke};
})();
