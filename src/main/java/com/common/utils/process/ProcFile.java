/*
 * Reads a whole text file when constructed and keeps its text in content, while remaining a File
 * for its path. Subclasses parse content for particular process files. Parceling writes the
 * absolute path and then the content, so the receiving side rebuilds the object without reading
 * the file again.
 */
package com.common.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcFile extends File implements Parcelable {
    public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        public ProcFile createFromParcel(Parcel parcel) {
            return new ProcFile(parcel);
        }

        public ProcFile[] newArray(int i) {
            return new ProcFile[i];
        }
    };
    public final String content;

    public ProcFile(String path) throws IOException {
        super(path);
        this.content = readFile(path);
    }

    /**
     * Joins lines with a single "\n" and adds no trailing newline, so "a\nb\n" and "a\r\nb" both
     * give "a\nb", and an empty file gives "". The reader is closed on both the success and the
     * failure path.
     */
    public static String readFile(String path) throws IOException {
        BufferedReader bufferedReader = null;
        String result;
        try {
            StringBuilder sb = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String readLine = bufferedReader.readLine();
            String separator = "";
            while (readLine != null) {
                sb.append(separator);
                sb.append(readLine);
                separator = "\n";
                readLine = bufferedReader.readLine();
            }
            result = sb.toString();
        } catch (Throwable th) {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            throw th;
        }
        bufferedReader.close();
        return result;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public long length() {
        return this.content.length();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getAbsolutePath());
        parcel.writeString(this.content);
    }

    /**
     * Reads the path and then the content, matching writeToParcel.
     */
    public ProcFile(Parcel parcel) {
        super(parcel.readString());
        this.content = parcel.readString();
    }
}
