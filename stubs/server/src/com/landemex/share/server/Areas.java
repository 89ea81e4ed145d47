package com.landemex.share.server;

/**
 * Part of the backend stand-in: the one place that lists the areas the stub server answers.
 * An area joins by adding its Routes class here.
 */
final class Areas {
	static final Routes[] ALL = {
			new HomeRoutes(),
			new AccountRoutes(),
			new CreditRoutes(),
			new WalletRoutes(),
			new InvoiceRoutes(),
			new UserRoutes(),
			new OrdersRoutes(),
			new OrderingRoutes(),
			new BrowseRoutes(),
			new ShareRoutes(),
	};
}
