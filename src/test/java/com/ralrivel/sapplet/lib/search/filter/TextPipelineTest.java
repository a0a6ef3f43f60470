/*
 * Runs text through DVT_Stopper and then DVT_Stemmer into a DVT_CountedText, and checks the
 * resulting words. It also checks the 24-bit ids that DVT_RequestFormatter makes from those words,
 * and that the stopper reads back exactly what it wrote. run builds fresh pools on each call, so
 * runs share no buffers.
 */
package com.ralrivel.sapplet.lib.search.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrivel.sapplet.lib.utility.DVT_CharArrayPool;
import com.ralrivel.sapplet.lib.utility.DVT_IntArrayPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class TextPipelineTest {
  private static DVT_CountedText run(DVT_Stopper stopper, String text) throws Exception {
    DVT_CountedText out = new DVT_CountedText(new DVT_CharArrayPool(1, 1000, 1000, 2),
        new DVT_IntArrayPool(2, 1000, 1000, 2));
    char[] chars = text.toCharArray();
    // Both filter and stem must report success, or the run fails before any words are compared.
    assertTrue(stopper.filter(chars, 0, chars.length, out));
    assertTrue(new DVT_Stemmer().stem(out));
    return out;
  }

  private static String words(DVT_CountedText t) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < t.count(); i++) {
      s.append(t.word(i)).append(' ');
    }
    return s.toString().trim();
  }

  @Test
  public void stopperSplitsLowercasesAndDropsStopWords() throws Exception {
    DVT_Stopper stopper = new DVT_Stopper();
    // Comma, hyphen, colon and exclamation mark split words; letters are lowercased; the and and
    // are dropped; the digits 42 survive as a word.
    assertEquals("cat dog 42", words(run(stopper, "The CAT, and-the dog: 42!")));
    assertEquals(0, run(stopper, "the and of").count());
    // Whitespace alone yields no words, and formatting no words gives an empty id array.
    assertEquals(0, new DVT_RequestFormatter().format(run(stopper, "  ")).length);
    assertTrue(stopper.getWordChars()['x']);
    // The table is indexed by char: 'x' counts as a word character and '-' does not, which is why
    // and-the splits.
    assertFalse(stopper.getWordChars()['-']);
  }

  @Test
  public void stemmerBringsInflectedFormsToOneStem() throws Exception {
    DVT_Stopper stopper = new DVT_Stopper();
    assertEquals("garden garden garden garden", words(run(stopper, "garden gardens gardening gardened")));
    assertEquals("run run run", words(run(stopper, "run runs running")));
    // A stem need not be a word: make, makes and making all become mak.
    assertEquals("mak mak mak", words(run(stopper, "make makes making")));
    assertEquals("study study study", words(run(stopper, "studies studied studying")));
    assertEquals("class box agree fall", words(run(stopper, "classes boxes agreed falling")));
    // Words that merely end like a suffix, such as king, need and bus, are kept whole.
    assertEquals("king need bus", words(run(stopper, "king need bus")));
  }

  @Test
  public void fingerprintsAre24BitAndEqualForEqualStems() throws Exception {
    // Gardens and gardening stem to garden and so share an id; flowers gets another.
    int[] ids = new DVT_RequestFormatter().format(run(new DVT_Stopper(), "Gardens gardening flowers"));
    assertEquals(3, ids.length);
    assertEquals(ids[0], ids[1]);
    assertTrue(ids[0] != ids[2]);
    for (int id : ids) {
      // Every id fits in the low 24 bits, with nothing set above them.
      assertEquals(id, id & 0xffffff);
    }
  }

  @Test
  public void readExternalReadsExactlyWhatWriteExternalWrites() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    new DVT_Stopper().writeExternal(out);
    // The trailing 77 must be the next int after readExternal, showing it reads no more than
    // writeExternal wrote.
    out.writeInt(77);
    out.close();
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    DVT_Stopper read = new DVT_Stopper();
    read.readExternal(in);
    assertEquals(77, in.readInt());
    assertArrayEquals(new DVT_Stopper().getWordChars(), read.getWordChars());
    assertEquals("cat", words(run(read, "the cat")));
  }
}
