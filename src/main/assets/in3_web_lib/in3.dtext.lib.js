/* Plain stand-in for the fixed-layout page library: loads in3.init.js (commands and selection),
   adds the fixed-layout hit test and tells the engine that the library is loaded. */
function IN3_hittest(x, y) {
  var h = IN3.at(x, y);
  IN3JSBridge.jsOnHittestCallback(String(x), String(y), !!h.link, !!h.el.onclick, false,
    h.el.tagName == 'INPUT', h.el.tagName == 'TEXTAREA', h.img, h.media, false, false, h.href,
    h.img ? h.el.src : null, null);
}
(function () {
  var s = document.createElement('script');
  s.type = 'text/javascript';
  s.src = 'file:///android_asset/in3_web_lib/in3.init.js';
  s.onload = function () { IN3JSBridge.jsOnLibLoaded(); };
  document.getElementsByTagName('body')[0].appendChild(s);
})();
