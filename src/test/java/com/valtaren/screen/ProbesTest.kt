/*
 * Loads nine classes from the diagnostics and timing packages by name and calls every public
 * static method each one declares, with one empty String array as its only argument. Standard
 * output is captured for each call and restored in finally, even if a call throws. Each method
 * must print just Hello, and exactly 43 such methods must exist.
 */
package com.valtaren.screen

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Test

class ProbesTest {
    @Test
    fun everyPublicStaticProbePrintsItsGreeting() {
        val names = listOf("DiagnosticsOne", "DiagnosticsTwo", "DiagnosticsThree").map { "diagnostics.$it" } +
            listOf("ClockMonitor", "DateSampler", "ErrorProbe", "ExceptionProbe", "LoopProbe", "TimeSampler").map { "timing.$it" }
        val out = System.out
        var count = 0
        for (name in names) {
            for (method in Class.forName("com.valtaren.screen.$name").declaredMethods) {
                if (!Modifier.isStatic(method.modifiers) || !Modifier.isPublic(method.modifiers)) continue
                val buffer = ByteArrayOutputStream()
                System.setOut(PrintStream(buffer, true))
                try {
                    method.invoke(null, arrayOf<String>())
                } finally {
                    System.setOut(out)
                }
                assertEquals("$name.${method.name}", "Hello", buffer.toString().trim())
                count++
            }
        }
        assertEquals(43, count)
    }
}
