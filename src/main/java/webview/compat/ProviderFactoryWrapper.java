/*
 * Adapts a WebViewProviderFactoryBoundaryInterface to the WebViewProviderFactory interface. The
 * feature list is passed through as is, and each object the delegate returns is run through
 * BoundaryProxy.cast with the matching boundary interface class.
 */
package webview.compat;

import android.webkit.WebView;

import boundary.BoundaryProxy;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class ProviderFactoryWrapper implements WebViewProviderFactory {
	/**
	 * Every call is forwarded to this delegate; the wrapper keeps no other state.
	 */
	final WebViewProviderFactoryBoundaryInterface delegate;
	public ProviderFactoryWrapper(WebViewProviderFactoryBoundaryInterface delegate) {
		this.delegate=delegate;
	}
	@Override
	public String[] getSupportedFeatures() {
		// Returns the delegate's array itself, not a copy.
		return delegate.getSupportedFeatures();
	}

	@Override
	public WebViewProviderBoundaryInterface createWebView(WebView webView) {
		return BoundaryProxy.cast(WebViewProviderBoundaryInterface.class, delegate.createWebView(webView));
	}

	@Override
	public ProfileStoreBoundaryInterface getProfileStore() {
		return BoundaryProxy.cast(ProfileStoreBoundaryInterface.class, delegate.getProfileStore());
	}

	@Override
	public StaticsBoundaryInterface getStatics() {
		return BoundaryProxy.cast(StaticsBoundaryInterface.class, delegate.getStatics());
	}
}
