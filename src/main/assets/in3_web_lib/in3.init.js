/* Plain stand-in for the engine's page scripts (the publisher's renderer library is not in the
   repository). It answers the IN3JSBridge calls that the Java side waits for: each command gets
   an OK reply with its id, a hit test reports the element under the point, and a cleared
   selection is reported. It renders nothing beyond the page itself. in3.dtext.lib.js loads this file for fixed-layout
   pages. */
var IN3 = {
  reply: function (type, code, id, param) {
    param = param || {};
    param.RESULT_CODE = 0;
    IN3JSBridge.IN3_JavascriptCallback(JSON.stringify({ SOURCE: '#SEND_ENGINE#', CMD_TYPE: type,
      CMD_CODE: code, PARAM: param, CMD_ID: id || 'NO_SYNC_ID' }));
  },
  at: function (x, y) {
    var el = document.elementFromPoint(+x, +y) || document.body;
    var a = el.closest ? el.closest('a') : null;
    return { el: el, link: a, href: a ? a.getAttribute('href') : null,
      media: /^(AUDIO|VIDEO)$/.test(el.tagName), img: el.tagName == 'IMG' };
  }
};
function procCmd(type, code, paramJson, id) {
  var out = {};
  if (code == 'IN3_CMD_ACTION_FIND_TEXT_ALL') {
    var p = {};
    try { p = JSON.parse(paramJson); } catch (e) {}
    var key = p.KEYWORD || p.keyword || '';
    var text = document.body ? document.body.textContent : '';
    out.MATCH_COUNT = key ? text.split(key).length - 1 : 0;
  }
  IN3.reply(type, code, id, out);
}
function IN3_clearSelection() {
  if (window.getSelection) window.getSelection().removeAllRanges();
  if (IN3JSBridge.jsOnSelectionCancelled) IN3JSBridge.jsOnSelectionCancelled();
}
function IN3_getSelectionText() {
  IN3JSBridge.IN3_onTextRetrieved(window.getSelection ? String(window.getSelection()) : '');
}
function IN3_retrieveSelection() {
  var s = window.getSelection(), rects = [];
  if (s && s.rangeCount) {
    var rs = s.getRangeAt(0).getClientRects();
    for (var i = 0; i < rs.length; i++) rects.push({ l: rs[i].left, t: rs[i].top, r: rs[i].right, b: rs[i].bottom });
  }
  if (IN3JSBridge.jsOnSelectionInfo) IN3JSBridge.jsOnSelectionInfo(JSON.stringify(rects), String(s));
}
function IN3_startSelection() {}
function IN3_updateSelection() {}
function IN3_setViewportScale() {}
function IN3_unsetViewportScale() {}
function IN3_initDrawing() {}
function IN3_setDrawingMode() {}
function DrawingAPI_EraseAllDrawing() {}
function DrawingAPI_SetDrawingLineColor() {}
function DrawingAPI_SetDrawingLineWidth() {}
function InputdataAPI_SetInputData() {}
function pauseAllMedia() {
  var m = document.querySelectorAll('audio,video');
  for (var i = 0; i < m.length; i++) m[i].pause();
}
function hittest(x, y) {
  var h = IN3.at(x, y);
  IN3JSBridge.IN3_HittestCallback(String(x), String(y), h.img, !!h.link, h.media,
    /^(INPUT|TEXTAREA|SELECT|BUTTON)$/.test(h.el.tagName), true, false, false, false, true,
    h.img ? h.el.src : null, h.href, h.link ? h.link.title : null);
}
IN3.reply('CMD_ENGINE', 'IN3_PAGE_LOAD', null, {});
