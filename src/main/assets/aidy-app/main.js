// Packaged shell: enables the native media channel and reports a finished render, which
// confirms the running browser bundle.
(function () {
  var bridge = window.aidyNative;
  if (!bridge) return;
  var config = bridge.config;
  bridge.post({ type: 'media', version: config.playbackVersion, action: 'enable' });
  bridge.post({ type: 'browser-rendered', protocolVersion: config.protocolVersion });
  window.addEventListener('aidy:app-update', function (event) {
    document.body.setAttribute('data-update', JSON.stringify(event.detail || null));
  });
})();
