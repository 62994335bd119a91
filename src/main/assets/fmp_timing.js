/*
 * Reports the page's load timings to the app (App.syncWebPerformanceInfo) once it has loaded:
 * white screen (first byte), first screen (DOM ready), load complete, and the first meaningful
 * paint as the first contentful paint when the browser knows it. Times are milliseconds from the
 * start of navigation.
 */
(function () {
    function report() {
        var t = window.performance && window.performance.timing;
        if (!t || !window.QYJSBridge) {
            return;
        }
        var start = t.navigationStart;
        var fcp = -1;
        if (window.performance.getEntriesByType) {
            var paints = window.performance.getEntriesByType('paint');
            for (var i = 0; i < paints.length; i++) {
                if (paints[i].name === 'first-contentful-paint') {
                    fcp = Math.round(paints[i].startTime);
                }
            }
        }
        window.QYJSBridge.call('App', 'syncWebPerformanceInfo', {
            white_screen: t.responseStart - start,
            first_screen: t.domContentLoadedEventEnd - start,
            interactable: t.domInteractive - start,
            load_complete: t.loadEventEnd - start,
            fmp_timing: fcp
        });
    }
    if (document.readyState === 'complete') {
        setTimeout(report, 0);
    } else {
        window.addEventListener('load', function () {
            setTimeout(report, 0);
        });
    }
})();
