/*
 * Enumerates the supported API names and, for each one, the class its parameter JSON is read into.
 * A name matches a constant only when it equals that constant's name lowercased, so
 * parseParameters and findByName expect input such as "getprojectlist"; "GetProjectList" finds
 * nothing. Both lookups store a match in the shared static selected field, which other code can
 * read after the call. A failed lookup returns null and leaves selected unchanged.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api;

import com.google.gson.Gson;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.AddCustomAsset;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Compress;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Configuration;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Copy;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.DeleteCustomAsset;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Exists;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Exit;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.ExportNoteEpub;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetOpenInformation;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetProjectList;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetPublishInformation;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.GetSaveAsInformation;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Link;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.MergeProjects;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Mkdirs;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Move;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.NoteNativeEscapeDraw;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Open;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.OutputFile;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.ReadFile;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.RegistExitHandler;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Remove;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.RemoveProject;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Save;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.SaveAsNewNote;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.SendEpubToWedorang;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.SetTitle;

public enum ApiList {
    Compress(Compress.class),
    Configuration(Configuration.class),
    Copy(Copy.class),
    Exists(Exists.class),
    Exit(Exit.class),
    GetOpenInformation(GetOpenInformation.class),
    GetPublishInformation(GetPublishInformation.class),
    GetSaveAsInformation(GetSaveAsInformation.class),
    Mkdirs(Mkdirs.class),
    Move(Move.class),
    OutputFile(OutputFile.class),
    ReadFile(ReadFile.class),
    RegistExitHandler(RegistExitHandler.class),
    Remove(Remove.class),
    SetTitle(SetTitle.class),
    Save(Save.class),
    GetProjectList(GetProjectList.class),
    RemoveProject(RemoveProject.class),
    ExportNoteEpub(ExportNoteEpub.class),
    SendEpubToWedorang(SendEpubToWedorang.class),
    Open(Open.class),
    Link(Link.class),
    MergeProjects(MergeProjects.class),
    SaveAsNewNote(SaveAsNewNote.class),
    NoteNativeEscapeDraw(NoteNativeEscapeDraw.class),
    AddCustomAsset(AddCustomAsset.class),
    DeleteCustomAsset(DeleteCustomAsset.class);

    /**
     * Holds the Class object passed to the constructor; getParameterClass casts it back to a typed
     * Class.
     */
    public Object parameterClass;

    ApiList(Object parameterClass) {
        this.parameterClass = parameterClass;
    }

    /**
     * 해당 Api의 이름을 리턴한다.
     *
     * @return 해당 Api의 이름에 대한 문자열
     */
    public String getApiName() {
        return name().toLowerCase();
    }

    /**
     * One value for all callers, overwritten by every successful lookup.
     */
    public static ApiList selected = null;

    /**
     * Scans values() in declaration order and deserializes parameters with Gson into the matched
     * constant's class; for example "move" with {"src":"a","dest":"b"} yields a Move whose src is
     * "a" and dest is "b". An unknown name returns null.
     */
    public static Object parseParameters(final String apiName, final String parameters) {
        for (ApiList api : values()) {
            if (api.getApiName().equals(apiName)) {
                selected = api;
                Gson gson = new Gson();
                return gson.fromJson(parameters, selected.<Class>getParameterClass());
            }
        }
        return null;
    }

    /**
     * Uses the same name match as parseParameters without parsing anything, returning the constant
     * and recording it in selected.
     */
    public static ApiList findByName(String apiName) {
        for (ApiList api : values()) {
            if (api.getApiName().equals(apiName)) {
                selected = api;
                return selected;
            }
        }
        return null;
    }

    /**
     * The cast is unchecked, so T is whatever the caller asks for.
     */
    public <T> Class<T> getParameterClass() {
        return (Class<T>) parameterClass;
    }

}
