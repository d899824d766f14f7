/*
 * A ModelInstance that records its model's bounding-box centre and size once, at construction, and
 * keeps a bounding-sphere radius of half the box diagonal for frustum tests. Position queries and
 * visibility tests write into one per-instance scratch vector, so a vector returned by
 * getWorldPosition changes on the next such call.
 */
package app.planet;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class BodyInstance extends ModelInstance
{
	public final Vector3 anchor = new Vector3();
	public final Vector3 extent = new Vector3();
	private Vector3 scratch = new Vector3();
	/**
	 * Half the box diagonal; for example, dimensions 2, 2 and 1 give a diagonal of 3 and a radius
	 * of 1.5.
	 */
	public final float radius;
	protected String label;

	private final static BoundingBox sharedTemp = new BoundingBox();

	public BodyInstance(Model model, String label)
	{
		this(model);
		this.label = label;
	}
	public BodyInstance(Model model)
	{
		super(model);

		// The static box is used only inside this constructor, as a temporary shared by every
		// instance.
		final BoundingBox temp = sharedTemp;
		calculateBoundingBox(temp);
		anchor.set(temp.getCenter(scratch));
		extent.set(temp.getDimensions(scratch));
		radius = extent.len() / 2f;
	}
	public String getLabel()
	{
		return label;
	}

	public Vector3 getWorldPosition()
	{
		transform.getTranslation(scratch);
		scratch.add(anchor);
		// The scratch vector itself is returned, not a copy.
		return scratch;
	}

	public boolean isVisible(final Camera cam)
	{
		return isVisibleWithin(cam, 1);
	}

	public boolean isVisibleWithin(final Camera cam, final float factor)
	{
		transform.getTranslation(scratch);

		// the anchor offset is only removed when no user data is attached
		if(userData == null)
			scratch.add(anchor);

		// Only the X-axis scale of the transform scales the radius; for example, radius 1.5, scale
		// 0.1 and factor 1 give 0.15.
		return cam.frustum.sphereInFrustum(scratch, radius * transform.getScaleX() * factor);
	}
}
