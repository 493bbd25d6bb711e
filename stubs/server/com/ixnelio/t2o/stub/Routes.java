package com.ixnelio.t2o.stub;

/** Every endpoint of the stub server, registered once when it starts. */
class Routes {
	static void register() {
		AccountApi.register();
		ShopApi.register();
		FeedApi.register();
	}
}
