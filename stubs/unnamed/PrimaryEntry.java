// Stand-in for the utility library's primary drawer entry.
package unnamed;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class PrimaryEntry extends DrawerEntry {
	private final BaseDrawerItem item;

	public PrimaryEntry() {
		this(new PrimaryDrawerItem());
	}

	PrimaryEntry(BaseDrawerItem item) {
		super(item);
		this.item = item;
	}

	public PrimaryEntry withName(String name) {
		item.withName(name);
		return this;
	}

	public PrimaryEntry withNameRes(int nameRes) {
		item.withName(nameRes);
		return this;
	}

	public PrimaryEntry withIcon(IIcon icon) {
		item.withIcon(icon);
		return this;
	}

	public PrimaryEntry withIdentifier(long identifier) {
		item.withIdentifier(identifier);
		return this;
	}

	public PrimaryEntry withSelected(boolean selected) {
		item.withSetSelected(selected);
		return this;
	}
}
