package com.zaltaria.opencam.level.orientation;

/**
 * Device orientation
 *
 */
public enum Orientation {
	/**
	 * LANDING and TOP share reverse and rotation values; only isLevel tells them apart.
	 */
	LANDING(1, 0),
	TOP(1, 0),
	RIGHT(1, 90),
	BOTTOM(-1, 180),
	LEFT(-1, -90);

	private int reverse;
	private int rotation;
	
	public int getReverse() {
		return reverse;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	Orientation(int reverse, int rotation){
		this.reverse = reverse;
		this.rotation = rotation;
	}
	
	/**
	 * Checks if the current orientation is level, calculation depends
	 * on the orientation kind of use
	 * 
	 * @param pitch
	 *            Device pitch
	 * @param roll
	 *            Device roll
	 * @param difference
	 *            Difference from the first orientation listener call calc
	 * @param limit
	 *            Limit in degree
	 */
	public boolean isLevel(float pitch, float roll, float difference, float limit) {
		boolean ret = false;

		switch (this) {
		case LANDING:
			// Flat: roll within ±limit and pitch near 0 or ±180; limit 2 accepts pitch -179.
			ret =
				roll <= limit && roll >= -limit &&
				((Math.abs(pitch) <= limit || Math.abs(pitch) >= (180 - limit)));
			break;
		case TOP:
		case BOTTOM:
			// Only the difference from the first reading counts.
			ret = difference <= limit && difference >= -limit;
			break;
		case RIGHT:
		case LEFT:
			ret = (Math.abs(pitch) <= limit || Math.abs(pitch) >= (180 - limit));
			break;
		}

		return ret;
	}

}
