// Stand-in for the EaseMob chat SDK's image body: a local file reference held in memory, no upload.
package com.easemob.chat;

import java.io.File;

/** The picture of an IMAGE message, given as a local file. */
public class ImageMessageBody extends MessageBody {

	private final File file;

	public ImageMessageBody(File file) {
		this.file = file;
	}

	/** The name of the picture file, without its folder. */
	public String getFileName() {
		return file.getName();
	}
}
