package com.caltetro.healthsport.zz;

import com.caltetro.healthsport.AppTest;
import org.junit.Test;

public class ZzFlakeTest extends AppTest {
    @Test public void a() throws Exception { try { startApp(); } catch (Throwable t) { t.printStackTrace(System.out); throw t; } }
    @Test public void b() throws Exception { try { startLoggedIn(); } catch (Throwable t) { t.printStackTrace(System.out); throw t; } }
    @Test public void c() throws Exception { try { startApp(); } catch (Throwable t) { t.printStackTrace(System.out); throw t; } }
    @Test public void d() throws Exception { try { startLoggedIn(); } catch (Throwable t) { t.printStackTrace(System.out); throw t; } }
    @Test public void e() throws Exception { try { startApp(); } catch (Throwable t) { t.printStackTrace(System.out); throw t; } }
    @Test public void f() throws Exception { try { startLoggedIn(); } catch (Throwable t) { t.printStackTrace(System.out); throw t; } }
}
