package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.telvolin.grocerystore.activities.CustomerOrderActivity;
import com.telvolin.grocerystore.activities.EditProfileActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.SigninActivity;

import org.junit.Test;

/** Sign in, registration and the forgotten password (SigninActivity). */
public class SignInTest extends StoreTestSupport {

    private static SigninActivity fromCard(MainActivity home) {
        click(home, R.id.login);
        return next(home, SigninActivity.class);
    }

    private static SigninActivity fromDrawer(MainActivity home, int item) {
        drawer(home, item);
        return next(home, SigninActivity.class);
    }

    private static void register(SigninActivity signin, String name, String email, String phone, String password) {
        click(signin, R.id.radioSignUp);
        type(signin, R.id.reg_first_name, name);
        type(signin, R.id.reg_email, email);
        type(signin, R.id.reg_phone, phone);
        type(signin, R.id.reg_password, password);
        click(signin, R.id.reg);
    }

    private static void forgot(SigninActivity signin, String email) {
        click(signin, R.id.radioforgetPass);
        type(signin, R.id.user_email, email);
        click(signin, R.id.sendPassword);
    }

    @Test
    public void signingInStoresTheUserAndOpensTheScreenAskedFor() {
        MainActivity home = openApp();
        MainActivity again = signIn(fromCard(home), "ann@example.com", "secret1", MainActivity.class);
        SharedPreferences user = again.getSharedPreferences("UserLoggedInPrefs", 0);
        assertTrue(user.getBoolean("loggedIn", false));
        assertEquals("1", user.getString("userid", ""));
        assertEquals("Ann", user.getString("first_name", ""));
        assertEquals("ann@example.com", user.getString("useremail", ""));
        assertEquals("03001234567", user.getString("phone", ""));
        assertEquals("12 Mall Road", user.getString("address", ""));
        assertEquals("Lahore", user.getString("city", ""));
        assertEquals("Pakistan", user.getString("country", ""));

        user.edit().clear().commit();
        home.refresh();
        signIn(fromDrawer(home, R.id.nav_account), "ann@example.com", "secret1", EditProfileActivity.class);
        user.edit().clear().commit();
        home.refresh();
        signIn(fromDrawer(home, R.id.nav_order), "03001234567", "secret1", CustomerOrderActivity.class);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        SigninActivity signin = fromCard(openApp());
        type(signin, R.id.user_data_userName, "ann@example.com");
        click(signin, R.id.login);
        assertEquals("Enter User Name & password", lastToast());
        type(signin, R.id.user_data_password, "wrong1");
        click(signin, R.id.login);
        waitUntil("the answer", () -> "User Name not Found".equals(lastToast()));
        assertEquals(View.VISIBLE, signin.findViewById(R.id.ly).getVisibility());
        assertTrue(signin.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void registeringCreatesTheUserAndSignsIn() throws Exception {
        MainActivity home = openApp();
        register(fromCard(home), "Cara", "cara+shop@example.com", "03111111111", "salt&pepper");
        waitUntil("sign-up", () -> "Successfully Signed Up".equals(lastToast()));
        assertEquals("Cara", home.getSharedPreferences("UserLoggedInPrefs", 0).getString("first_name", ""));
        // The server keeps the address and password as typed, "+" and "&" too.
        assertTrue(serverJson("login?username=cara%2Bshop%40example.com&password=salt%26pepper").has("data"));
        home.getSharedPreferences("UserLoggedInPrefs", 0).edit().clear().commit();
        signIn(fromCard(home), "cara+shop@example.com", "salt&pepper", MainActivity.class);
    }

    @Test
    public void registrationRefusals() {
        SigninActivity signin = fromCard(openApp());
        register(signin, "Cara", "", "03111111111", "secret3");
        assertEquals("Enter User Name & password", lastToast());
        register(signin, "Cara", "cara.example.com", "03111111111", "secret3");
        assertEquals("Email Invalid", lastToast());
        register(signin, "Cara", "cara@example.com", "03111111111", "short");
        assertEquals("Password must be of 6 and more than that", lastToast());
        register(signin, "Bob", "bob@example.com", "03111111111", "secret3");
        waitUntil("the server's refusal", () -> "Email already registered".equals(lastToast()));
        assertEquals(View.VISIBLE, signin.findViewById(R.id.scrollViewReg).getVisibility());
    }

    @Test
    public void forgottenPassword() {
        SigninActivity signin = fromCard(openApp());
        forgot(signin, "");
        assertEquals("Enter Email", lastToast());
        forgot(signin, "bob@example.com");
        waitUntil("the answer", () -> "Password sent successfully".equals(lastToast()));
        forgot(signin, "nobody@example.com");
        waitUntil("the answer", () -> "Email not found".equals(lastToast()));
    }

    @Test
    public void radioButtonsSwitchFormsAndBackReturns() {
        SigninActivity signin = fromCard(openApp());
        assertEquals(View.VISIBLE, signin.findViewById(R.id.ly).getVisibility());
        click(signin, R.id.radioSignUp);
        assertEquals(View.GONE, signin.findViewById(R.id.ly).getVisibility());
        assertEquals(View.VISIBLE, signin.findViewById(R.id.scrollViewReg).getVisibility());
        click(signin, R.id.radioforgetPass);
        assertEquals(View.GONE, signin.findViewById(R.id.scrollViewReg).getVisibility());
        assertEquals(View.VISIBLE, signin.findViewById(R.id.lyForgetPass).getVisibility());
        click(signin, R.id.radioSignIn);
        assertEquals(View.VISIBLE, signin.findViewById(R.id.ly).getVisibility());
        assertEquals(View.GONE, signin.findViewById(R.id.lyForgetPass).getVisibility());
        signin.back(null);
        assertTrue(signin.isFinishing());
    }
}
