/*
 * Contract for purchase and earning providers, plus base classes. BasePurchaser keeps a product
 * table parsed from a comma-separated string property, where a product id is an index into that
 * array; BaseEarner differs only by reporting itself as an earner.
 */
package com.jalrorel.sdk;

interface MonetizationProvider {
	String sharedText = new String(new byte[]{});

	void setup();

	boolean purchase(int productId, YourCraftProfile profile);

	void restore();

	String getName();

	String getMessage();

	boolean isEarner();

	boolean isProductSupported(int productId);

	boolean isSupported();

	abstract class BaseEarner extends BasePurchaser {
		@Override
		public boolean isEarner() {
			return true;
		}
	}

	abstract class BasePurchaser implements MonetizationProvider {
		protected String[] products = null;
		private String message = null;

		@Override
		public String getMessage() {
			return this.message;
		}

		public String getPrice(int productId) {
			return null;
		}

		/**
		 * Returns null for any id that isProductSupported rejects.
		 */
		protected String getProduct(int productId) {
			return this.isProductSupported(productId) ? this.products[productId] : null;
		}

		/**
		 * Linear search that returns the matching index, or -1 when there is no match, when
		 * products is null, or when product is null; the null cases throw inside the try.
		 */
		protected int getProductLIBID(String product) {
			try {
				for (int index = 0; index < this.products.length; ++index) {
					if (product.equals(this.products[index])) {
						return index;
					}
				}
			} catch (Exception e) {
				;
			}

			return -1;
		}

		protected String[] getProducts() {
			return this.products;
		}

		@Override
		public boolean isEarner() {
			return false;
		}

		/**
		 * A negative or out-of-range id throws inside the try and reads as unsupported, as do null
		 * slots.
		 */
		@Override
		public boolean isProductSupported(int productId) {
			boolean supported = false;

			try {
				if (this.products != null && this.products[productId] != null) {
					supported = true;
				}
			} catch (Exception e) {
				;
			}

			return supported;
		}

		@Override
		public boolean isSupported() {
			return this.products != null;
		}

		/**
		 * Replaces the table even when parsing fails, leaving it null.
		 */
		protected boolean parseProducts(String propertyName) {
			this.products = this.parseProductsString(propertyName);
			return this.products != null;
		}

		/**
		 * Empty entries become null so the remaining ids keep their positions: parsed {"a", "",
		 * "b"} becomes {"a", null, "b"}, with id 1 unsupported. If no entry is non-empty, the
		 * result is null.
		 */
		protected String[] parseProductsString(String propertyName) {
			String[] parsed = null;
			if (propertyName != null) {
				String property = Strings.getProperty(propertyName);
				if (property != null) {
					try {
						parsed = Utils.splitString(property, ',');
						boolean hasProduct = false;

						for (int index = 0; index < parsed.length; ++index) {
							if (parsed[index] != null && parsed[index].length() > 0) {
								hasProduct = true;
							} else {
								parsed[index] = null;
							}
						}

						if (!hasProduct) {
							parsed = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return parsed;
		}

		protected void resetProducts() {
			this.products = null;
		}

		protected void setMessage(String message) {
			this.message = message;
		}
	}
}
