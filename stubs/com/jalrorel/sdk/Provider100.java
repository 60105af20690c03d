package com.jalrorel.sdk;

/**
 * Provider type 100: an offer wall that earns products. Its SDK is not part of this build, so
 * the provider offers no products (isSupported() is false) and earns nothing.
 */
final class Provider100 extends MonetizationProvider.BaseEarner {
	@Override
	public final void setup() {
		this.resetProducts();
	}

	@Override
	public final boolean purchase(int productId, YourCraftProfile profile) {
		return false;
	}

	@Override
	public final void restore() {
	}

	@Override
	public final String getName() {
		return null;
	}
}
