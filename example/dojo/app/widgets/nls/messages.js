define({
  "title": "Widgets"
});
