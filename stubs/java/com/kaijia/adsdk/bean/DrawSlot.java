/* Stand-in for the Kaijia ad SDK (com.kaijia.adsdk, no registry serves it): where and how big an ad is asked for. */
package com.kaijia.adsdk.bean;

public class DrawSlot {
	private String adZoneId;
	private int width;
	private int height;

	public String getAdZoneId() {
		return adZoneId;
	}

	public static class Builder {
		private final DrawSlot slot = new DrawSlot();

		public Builder setAdZoneId(String adZoneId) {
			slot.adZoneId = adZoneId;
			return this;
		}

		public Builder setExpressViewAcceptedSize(float width, float height) {
			slot.width = (int) width;
			slot.height = (int) height;
			return this;
		}

		public DrawSlot build() {
			return slot;
		}
	}
}
