// Stand-in for the utility library's drawer entry: it hands on to a MaterialDrawer item, which
// draws, selects and reports it.
package unnamed;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class DrawerEntry {
	public final IDrawerItem drawerItem;

	DrawerEntry(IDrawerItem drawerItem) {
		this.drawerItem = drawerItem;
	}
}
