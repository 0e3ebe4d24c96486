package app.note.epub.export;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Hands binary note files (jik, zip, epub, images) to the note web app as Base64 text, and writes its Base64 text back as files. */
public class ImageSaver
{
    public static String read(File file) throws IOException
    {
        return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
    }

    public static String saveImage(File file) throws IOException
    {
        return read(file);
    }

    public static String readText(File file) throws IOException
    {
        return read(file);
    }

    public static void write(String data, File file) throws IOException
    {
        Files.write(file.toPath(), Base64.decode(data, Base64.DEFAULT));
    }

    public static void writeText(String data, File file) throws IOException
    {
        write(data, file);
    }
}
