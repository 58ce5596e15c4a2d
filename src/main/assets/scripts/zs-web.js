/* Bridge from the SDK to the game: com.zalvaza.sdk.manager.ZSManager sends each event as a script
   zs.callXxx(...); each of these decodes the Base64 text arguments (UTF-8) and hands the values to
   the game's handler of the same name as in ZSSdkAgent.JAVAEvalCallback, if the game set one on zs. */
(function () {
    var zs = window.zs = window.zs || {};

    function decode(b64) {
        var bytes = atob(b64);
        var utf8 = new Uint8Array(bytes.length);
        for (var i = 0; i < bytes.length; i++) {
            utf8[i] = bytes.charCodeAt(i);
        }
        return new TextDecoder('utf-8').decode(utf8);
    }

    function bind(script, handler, textArgs) {
        zs[script] = function () {
            var args = Array.prototype.slice.call(arguments);
            for (var i = 0; i < textArgs.length; i++) {
                args[textArgs[i]] = decode(args[textArgs[i]]);
            }
            if (typeof zs[handler] === 'function') {
                zs[handler].apply(zs, args);
            }
        };
    }

    bind('callOnShow', 'onShow', []);
    bind('callOnHide', 'onHide', []);
    bind('callLogin', 'onLogin', [0]);
    bind('callOnBannerAdResize', 'onBannerAdResize', []);
    bind('callOnBannerAdLoad', 'onBannerAdLoad', []);
    bind('callBannerAdShow', 'bannerAdShow', []);
    bind('callBannerAdError', 'onBannerAdError', [2]);
    bind('callInterstitialAdLoad', 'interstitialAdLoad', []);
    bind('callOnInterstitialAdLoad', 'onInterstitialAdLoad', []);
    bind('callInterstitialAdShow', 'interstitialAdShow', []);
    bind('callOnInterstitialAdError', 'onInterstitialAdError', [2]);
    bind('callOnInterstitialAdClose', 'onInterstitialAdClose', []);
    bind('callRewardedVideoAdLoad', 'rewardedVideoAdLoad', []);
    bind('callOnRewardedVideoAdLoad', 'onRewardedVideoAdLoad', []);
    bind('callRewardedVideoAdShow', 'rewardedVideoAdShow', []);
    bind('callOnRewardedVideoAdClose', 'onRewardedVideoAdClose', []);
    bind('callOnRewardedVideoAdError', 'onRewardedVideoAdError', [1]);
    bind('callOnNativeAdResize', 'onNativeAdResize', []);
    bind('callOnNativeAdLoad', 'onNativeAdLoad', []);
    bind('callNativeAdShow', 'nativeAdShow', []);
    bind('callNativeAdsAdError', 'onNativeAdError', [2]);
    bind('callOnNetworkStatusChange', 'onNetworkStatusChange', [1]);
    bind('callOnClipBoardData', 'onClipBoardData', [0]);
    bind('callOnGamePortalData', 'onGamePortalData', [1]);
    bind('callOnGamePortalListener', 'onGamePortalListener', []);
    bind('callOnAuthorize', 'onAuthorize', [1, 2]);
})();
