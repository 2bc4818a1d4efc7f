import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step: copies a classes.jar built on the old support library (uCrop 2.2.0), rewriting the
 * support class names in each class file's constant pool to their androidx names.
 * Usage: java tools/MapSupportLibrary.java in.jar out.jar
 */
public class MapSupportLibrary {
    static final String[][] NAMES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v7/app/", "androidx/appcompat/app/"},
            {"android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"}};

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(entry.getName().endsWith(".class") ? map(bytes) : bytes);
            }
        }
    }

    /** Rewrites the Utf8 entries of the constant pool and copies the rest of the class as it is. */
    static byte[] map(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeLong(in.readLong()); // magic and version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    String text = in.readUTF();
                    for (String[] name : NAMES) {
                        text = text.replace(name[0], name[1]);
                    }
                    out.writeUTF(text);
                    break;
                case 5: case 6: // long and double take two slots
                    out.writeLong(in.readLong());
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default: // 3, 4, 9, 10, 11, 12, 17, 18: four bytes
                    out.writeInt(in.readInt());
            }
        }
        in.transferTo(out);
        return buffer.toByteArray();
    }
}
