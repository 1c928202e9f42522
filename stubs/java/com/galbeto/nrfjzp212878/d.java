// Stand-in for the AirPush SDK (package com.galbeto.nrfjzp212878), which no registry serves. Its
// classes and members keep the one-letter names the app calls them by.
package com.galbeto.nrfjzp212878;

/**
 * The SDK's ad listener: a(c.a) an ad was cached, b(String) an ad failed to load, a(String) the
 * SDK is wrongly set up, e() a banner loaded; the other six tell of showing, closing, clicks and
 * the like.
 */
public interface d {
	void a(c.a adType);

	void b(String error);

	void a(String error);

	void a();

	void b();

	void c();

	void d();

	void e();

	void f();

	void g();
}
