// The page's side of the MRAID bridge, put before the creative's HTML. The creative calls `mraid`;
// calls the library carries out become navigations to mraid://<name>?<parameters>, which the
// library reads (MraidJsCommand). The library sets state and fires events through `mraidBridge`.
(function () {
  var state = 'loading';
  var placementType = '';
  var viewable = false;
  var supports = {};
  var currentPosition = {x: 0, y: 0, width: 0, height: 0};
  var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
  var maxSize = {width: 0, height: 0};
  var screenSize = {width: 0, height: 0};
  var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
  var listeners = {};

  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
  }

  function call(name, parameters) {
    var query = Object.keys(parameters || {}).map(function (key) {
      return key + '=' + encodeURIComponent(parameters[key]);
    }).join('&');
    window.location.href = 'mraid://' + name + (query ? '?' + query : '');
  }

  window.mraid = {
    getVersion: function () { return '3.0'; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    // Without a listener, every listener of the event is removed.
    removeEventListener: function (event, listener) {
      listeners[event] = listener ? (listeners[event] || []).filter(function (l) { return l !== listener; }) : [];
    },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    supports: function (feature) { return supports[feature] === true; },
    getCurrentPosition: function () { return currentPosition; },
    getDefaultPosition: function () { return defaultPosition; },
    getMaxSize: function () { return maxSize; },
    getScreenSize: function () { return screenSize; },
    getOrientationProperties: function () { return orientationProperties; },
    setOrientationProperties: function (properties) {
      orientationProperties = {
        allowOrientationChange: properties.allowOrientationChange !== false,
        forceOrientation: properties.forceOrientation || 'none'
      };
      call('setOrientationProperties', orientationProperties);
    },
    open: function (url) { call('open', {url: url}); },
    close: function () { call('close'); },
    // A fullscreen ad answers these with an error event.
    unload: function () { call('unload'); },
    expand: function () { call('expand'); },
    resize: function () { call('resize'); },
    playVideo: function () { call('playVideo'); },
    storePicture: function () { call('storePicture'); },
    createCalendarEvent: function () { call('createCalendarEvent'); }
  };

  window.mraidBridge = {
    setState: function (newState) {
      state = newState;
      fire('stateChange', [state]);
    },
    setPlacementType: function (type) { placementType = type; },
    setSupports: function (features) { supports = features; },
    setIsViewable: function (isViewable) {
      viewable = isViewable;
      fire('viewableChange', [viewable]);
      fire('exposureChange', [viewable ? 100 : 0, viewable ? currentPosition : null, null]);
    },
    setScreenMetrics: function (metrics) {
      var sizeChanged = metrics.currentPosition.width !== currentPosition.width ||
          metrics.currentPosition.height !== currentPosition.height;
      currentPosition = metrics.currentPosition;
      defaultPosition = metrics.defaultPosition;
      maxSize = metrics.maxSize;
      screenSize = metrics.screenSize;
      if (sizeChanged) fire('sizeChange', [currentPosition.width, currentPosition.height]);
    },
    fireReady: function () { fire('ready', []); },
    fireError: function (message, action) { fire('error', [message, action]); }
  };
})();
