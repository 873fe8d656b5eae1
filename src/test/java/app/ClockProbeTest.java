/*
 * Loads the five classes ClockProbeOne to ClockProbeFive by name and calls each public static
 * method with an empty String array. It captures System.out to check that every call prints
 * exactly Hello and a line separator, and expects 21 such methods in all.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;

import support.AppTestBase;

public class ClockProbeTest extends AppTestBase {
    @Test
    public void everyPublicStaticPrintSaysHello() throws Exception {
        // System.out is global, so the original stream is restored in finally even when an
        // assertion fails.
        PrintStream out = System.out;
        int count = 0;
        try {
            for (String name : new String[]{"One", "Two", "Three", "Four", "Five"}) {
                for (Method m : Class.forName("com.lanretor.android.timing.ClockProbe" + name).getDeclaredMethods()) {
                    if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        // Auto-flush makes sure the buffer holds the output when it is read.
                        System.setOut(new PrintStream(buf, true));
                        // The cast to Object passes the array as the single argument; without it,
                        // invoke would spread the array as an empty argument list.
                        m.invoke(null, (Object) new String[0]);
                        assertEquals(m.toString(), "Hello" + System.lineSeparator(), buf.toString());
                        count++;
                    }
                }
            }
        } finally {
            System.setOut(out);
        }
        assertEquals(21, count);
    }
}
