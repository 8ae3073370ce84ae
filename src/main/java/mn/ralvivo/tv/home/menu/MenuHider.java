/*
 * Keeps the ids of hidden menus in a static list and persists them in the app's files directory,
 * one decimal id per line. updateHidden rebuilds the list from menus whose isShow is false and
 * writes it, and loadHidden replaces the list from the file. HomeNavigator.applyOrder reads this
 * same list, so until loadHidden runs no menu is hidden.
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
 * Stores hidden menu item ids.
 */
public final class MenuHider {
	public static boolean loaded = false;
	
	/** Filename. */
	private static String fileName = "menuHider";
	
	/** Menu item ids. */
	private static ArrayList<Integer> hiddenIds = new ArrayList<Integer>();
	
	/**
	 * Returns the live list, so later loads or updates show through to callers.
	 */
	public static ArrayList<Integer> getHiddenIds() {
		return hiddenIds;
	}
	
	/** Store/load menu item ids. */
	private static synchronized ArrayList<Integer> syncFile(int action) {
		String Tag = "XMMenuHider";
		
		String menufile = MainApplication.appContext.getFilesDir() + "/" + fileName;
		File file = new File(menufile);

		if (action == 0) {
			try (FileOutputStream fo = new FileOutputStream(file)) {
				int size = hiddenIds.size();
				for (int i = 0; i < size; i++) {
					int id = hiddenIds.get(i);
					fo.write((id + "\n").getBytes());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (action == 1) {
			hiddenIds.clear();
			try {
				FileInputStream fis = new FileInputStream(MainApplication.appContext.getFilesDir() + "/" + fileName);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
				String line = null;
				while ((line = reader.readLine()) != null) {
					int id = Integer.valueOf(line);
					hiddenIds.add(id);
				}
				// Close streams.
				reader.close();
				fis.close();
			} catch (Exception e) {
				Logger.debug(Tag, e.getMessage());
			}
		}

		return hiddenIds;
	}
	
	/**
	 * Sets ids of hidden menus.
	 */
	public static void updateHidden(ArrayList<MenuItem> menus) {
		if (hiddenIds == null) 
			hiddenIds = new ArrayList<Integer>();
			
		hiddenIds.clear();
		// Menus with isShow true are left out, so passing every menu records exactly the hidden
		// set.
		for (MenuItem menu : menus) {
			if (!menu.isShow)
				hiddenIds.add(menu.menuId);
		}
		
		syncFile(0);
	}
	
	public static void loadHidden() {
		syncFile(1);
	}
}
