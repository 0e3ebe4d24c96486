/*
 * Gives each of 27 named ApiList constants a fixed number from 1 to 27. The numbers are stored in
 * an array indexed by the constant's ordinal, so switchOnValue[c.ordinal()] turns a constant into
 * a number that does not depend on where it sits in the enum. The static block fills the table
 * once, when the class is first loaded, and after that it is only read.
 */
package kr.or.welrafen.dt2018.popup;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiList;

public class ApiListSwitchMap {
    /**
     * Sized by the number of ApiList constants present at run time, so every ordinal has a slot.
     * Any constant not named below keeps the default 0, which matches none of the numbers 1 to 27.
     */
    public static final int[] switchOnValue = new int[ApiList.values().length];

	static {
		// Each assignment has its own try block. If a named constant is absent from the ApiList
		// loaded at run time, the NoSuchFieldError only leaves that slot at 0, and class
		// initialisation still succeeds. The other constants are numbered as usual; for example,
		// Copy still maps to 3 whatever its ordinal is.
		try {
			switchOnValue[ApiList.Compress.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Configuration.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Copy.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Exists.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Exit.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.GetOpenInformation.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.GetPublishInformation.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.GetSaveAsInformation.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Mkdirs.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Move.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.OutputFile.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.ReadFile.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.RegistExitHandler.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Remove.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.SetTitle.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Save.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.GetProjectList.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Open.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.ExportNoteEpub.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.RemoveProject.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.SendEpubToWedorang.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.Link.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.MergeProjects.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.SaveAsNewNote.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.NoteNativeEscapeDraw.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.AddCustomAsset.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			switchOnValue[ApiList.DeleteCustomAsset.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
	}
}
