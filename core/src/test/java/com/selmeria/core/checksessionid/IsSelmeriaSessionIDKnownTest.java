/*
 * Checks the isSelmeriaSessionIDKnown render condition against the base class's server, which
 * accepts only alice with secret.
 */
package com.selmeria.core.checksessionid;

import com.selmeria.core.SelmeriaTestBase;
import com.selmeria.core.example.SelmeriaExample;

import java.io.IOException;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IsSelmeriaSessionIDKnownTest extends SelmeriaTestBase {

    @Test
    void trueWithGoodCredentials() throws ServletException, IOException {
        register("secret");
        assertTrue(SelmeriaExample.condition(context));
    }

    @Test
    void falseWithWrongCredentials() throws ServletException, IOException {
        // A wrong password gets 403 from connect, so Core.connect yields null and the condition
        // must check false.
        register("wrong");
        assertFalse(SelmeriaExample.condition(context));
    }
}
