/* For the pages that the PDF import writes: joins the characters of a text layer that stand on one
   line (the same top) into one line element, so that a selection runs along the line. Needs jQuery. */
$(function () {
  $(".textLayer").each(function () {
    var line = null;
    $(this).children("div").each(function () {
      var top = $(this).css("top");
      if (line && line.css("top") === top) {
        line.text(line.text() + $(this).text());
        $(this).remove();
      } else {
        line = $(this);
      }
    });
  });
});
