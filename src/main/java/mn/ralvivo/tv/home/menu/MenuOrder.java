/*
 * Keeps the user's menu order as a static list of menu ids, persisted one per line in the app's
 * files directory. saveOrder records the ids in the given list's order and writes them, and
 * loadOrder replaces the list from the file. HomeNavigator.applyOrder places menus in this id
 * order and appends the rest.
 */
package mn.ralvivo.tv.home.menu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import mn.ralvivo.tv.MainApplication;
import mn.ralvivo.tv.util.Logger;

/**
 * Stores menu item order by menu id.
 */
public final class MenuOrder {
	public static boolean loaded = false;
	
	/** Filename. */
	private static String fileName = "menuOrder";
	
	/** Menu item ids. */
	private static ArrayList<Integer> orderIds;
	
	static {
		if (orderIds == null)
			orderIds = new ArrayList<Integer>();
	}
	
	/**
	 * Returns the live list that saveOrder and loadOrder refill in place.
	 */
	public static ArrayList<Integer> getOrderIds() {
		return orderIds;
	}
	
	/** Store/load menu item ids. */
	private static synchronized void syncFile(int action) {
		String Tag = "XMMenuOrder";
		
		String menufile = MainApplication.appContext.getFilesDir() + "/" + fileName;
		File file = new File(menufile);

		if (action == 0) {
			try (FileOutputStream fo = new FileOutputStream(file)) {
				int size = orderIds.size();
				for (int i = 0; i < size; i++) {
					int id = orderIds.get(i);
					fo.write((id + "\n").getBytes());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (action == 1) {
			orderIds.clear();

			try {
				FileInputStream fis = new FileInputStream(MainApplication.appContext.getFilesDir() + "/" + fileName);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
				String line = null;
				while ((line = reader.readLine()) != null) {
					int id = Integer.valueOf(line);
					orderIds.add(id);
				}
				// Close streams.
				reader.close();
				fis.close();
			} catch (Exception e) {
				Logger.debug(Tag, e.getMessage());
			}
		}
	}
	
	/**
	 * Sets order of menus.
	 */
	public static void saveOrder(ArrayList<MenuItem> menus) {
		if (orderIds == null)
			orderIds = new ArrayList<Integer>();
			
		orderIds.clear();
		// Every menu passed in is recorded, so a later applyOrder reproduces this sequence for the
		// ids it still finds.
		for (MenuItem menu : menus) {
			orderIds.add(menu.menuId);
		}
		
		// Save order.
		syncFile(0);
	}
	
	public static void loadOrder() {
		syncFile(1);
	}
}
