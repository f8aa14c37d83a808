// Start script: runs before the page's own scripts on the app origin. The app prepends
// window.aidyLocalBrowser (config) and window.aidyNativeStorageSeed (stored values).
(function () {
  var shell = window.AidyShell;
  var listeners = [];
  var nextId = 1;
  var waiting = {};
  function post(message) {
    if (shell) shell.postMessage(JSON.stringify(message));
  }
  if (shell) {
    shell.onmessage = function (event) {
      var data;
      try { data = JSON.parse(event.data); } catch (e) { return; }
      if (data && data.id != null && waiting[data.id]) {
        var done = waiting[data.id];
        delete waiting[data.id];
        done(data);
      }
      for (var i = 0; i < listeners.length; i++) listeners[i](data);
    };
  }
  window.aidyNative = {
    config: window.aidyLocalBrowser || {},
    storage: window.aidyNativeStorageSeed || {},
    post: post,
    // Sends a message that carries an id and resolves with the reply of the same id.
    request: function (message) {
      return new Promise(function (resolve) {
        message.id = nextId++;
        waiting[message.id] = resolve;
        post(message);
      });
    },
    onReply: function (listener) { listeners.push(listener); }
  };
})();
