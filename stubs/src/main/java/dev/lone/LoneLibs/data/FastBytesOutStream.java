// Stand-in for the maker's data library FastBytesOutStream: an in-memory byte output stream.
package dev.lone.LoneLibs.data;

import java.io.ByteArrayOutputStream;

public class FastBytesOutStream extends ByteArrayOutputStream {
}
