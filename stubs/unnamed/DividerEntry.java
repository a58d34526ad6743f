// Stand-in for the utility library's divider drawer entry.
package unnamed;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

public class DividerEntry extends DrawerEntry {
	public DividerEntry() {
		super(new DividerDrawerItem());
	}
}
