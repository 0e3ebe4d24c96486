/*
 * Turns a JSON save request into public fields plus three maps of remove, create and archive
 * items, each keyed by its JSON key. Callers run parse on an instance and then read the fields and
 * maps. parse fills this same object and returns it, or returns null when required structure is
 * absent. Missing scalar values inside config or inside an item become empty strings instead of
 * failing the whole parse.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import app.util.AppLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Save implements Serializable {
	// Expected input: {"_pobj":..., "config":{"dest", "base", "project", "title", "legacy", "newTitle",
	// "tasks":{"remove":{key:{task, name, origin}}, "create":{key:{name, origin, encoding, data}},
	// "archive":{key:{isFolder, name, origin}}}}}

	public class RemoveItem {
		public String key;
		public String task;
		public String name;
		public String origin;
	}

	public class CreateItem {
		public String key;
		public String name;
		public String origin;
		public String encoding;
		public String data;
	}

	public class ArchiveItem {
		public String isFolder;
		public String name;
		public String origin;
	}

	public String _pobj;
	public String dest;
	public String base;
	public String project;
	public String title;
	public String legacy;
	public String newTitle;

	public HashMap<String, RemoveItem> hmRemove = new HashMap<String, RemoveItem>();
	public HashMap<String, CreateItem> hmCreate = new HashMap<String, CreateItem>();
	public HashMap<String, ArchiveItem> hmArchive = new HashMap<String, ArchiveItem>();

	/**
	 * Any lookup failure, such as an absent key, is logged and yields an empty string, so one
	 * missing optional value does not abort the parse.
	 */
	private String getValue(JSONObject o, String key) {
		try {
			return o.getString(key);
		} catch (Exception e) {
			AppLog.logErrorWithTrace("notedev", e.getMessage(), e);
			return "";
		}
	}

	public Save parse(String jsonString) {
		// Clearing first keeps items from an earlier call out of this result, but after a failed
		// parse the maps may still hold items read before the error.
		hmRemove.clear();
		hmCreate.clear();
		hmArchive.clear();

		try {
			JSONObject root = new JSONObject(jsonString);

			// _pobj, config, tasks and all three task groups are required: a missing one throws
			// JSONException, so the method returns null.
			_pobj = root.getString("_pobj");

			JSONObject config = root.getJSONObject("config");

			dest = getValue(config, "dest");
			base = getValue(config, "base");
			project = getValue(config, "project");
			title = getValue(config, "title");
			legacy = getValue(config, "legacy");
			newTitle = getValue(config, "newTitle");

			JSONObject tasks = config.getJSONObject("tasks");

			{
				JSONObject remove = tasks.getJSONObject("remove");
				for (Iterator<?> i = remove.keys(); i.hasNext();) {
					String key = (String) i.next();
					// Each entry must itself be an object; otherwise the JSONException ends the
					// whole parse, not just this item.
					JSONObject removeObj = remove.getJSONObject(key);
					RemoveItem removeItem = new RemoveItem();
					removeItem.key = key;
					removeItem.task = getValue(removeObj, "task");
					removeItem.name = getValue(removeObj, "name");
					removeItem.origin = getValue(removeObj, "origin");
					hmRemove.put(key, removeItem);
				}
			}

			{
				JSONObject create = tasks.getJSONObject("create");
				for (Iterator<?> i = create.keys(); i.hasNext();) {
					String key = (String) i.next();
					JSONObject createObj = create.getJSONObject(key);
					CreateItem createItem = new CreateItem();
					createItem.key = key;
					createItem.name = getValue(createObj, "name");
					createItem.origin = getValue(createObj, "origin");
					createItem.encoding = getValue(createObj, "encoding");
					createItem.data = getValue(createObj, "data");
					hmCreate.put(key, createItem);
				}
			}

			{
				JSONObject archive = tasks.getJSONObject("archive");
				for (Iterator<?> i = archive.keys(); i.hasNext();) {
					String key = (String) i.next();
					JSONObject archiveObj = archive.getJSONObject(key);
					ArchiveItem archiveItem = new ArchiveItem();
					// ArchiveItem has no key field, so the entry's key survives only as the map
					// key.
					archiveItem.isFolder = getValue(archiveObj, "isFolder");
					archiveItem.name = getValue(archiveObj, "name");
					archiveItem.origin = getValue(archiveObj, "origin");
					hmArchive.put(key, archiveItem);
				}
			}

			return this;
		} catch (JSONException e) {
			AppLog.logErrorWithTrace("notedev", e.getMessage(), e);
			// Fields assigned before the failure keep their new values even though null is
			// returned.
			return null;
		}
	}

}
