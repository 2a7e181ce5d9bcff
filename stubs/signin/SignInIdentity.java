// STAND-IN, NOT A REAL LIBRARY: THE IDENTITY THAT THE GOOGLE SIGN-IN AND FACEBOOK LOGIN
// STAND-INS SIGN IN. READ FROM THE CLASS-PATH FILE signin.properties (stubs/signin.properties),
// EACH KEY OVERRIDDEN BY THE SYSTEM PROPERTY signin.<key>.
package signin;

import java.io.InputStream;
import java.util.Properties;

public final class SignInIdentity {

    public final String id, name, email, birthday, gender, picture;

    private SignInIdentity(Properties p) {
        id = get(p, "id");
        name = get(p, "name");
        email = get(p, "email");
        birthday = get(p, "birthday");
        gender = get(p, "gender");
        picture = get(p, "picture");
    }

    private static String get(Properties p, String key) {
        return System.getProperty("signin." + key, p.getProperty(key, "")).trim();
    }

    //READ AFRESH EACH TIME, SO A TEST CAN CHANGE THE SYSTEM PROPERTIES BETWEEN SIGN-INS
    public static SignInIdentity load() {
        Properties p = new Properties();
        try (InputStream in = SignInIdentity.class.getClassLoader().getResourceAsStream("signin.properties")) {
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            //NO FILE: ONLY THE SYSTEM PROPERTIES COUNT
        }
        return new SignInIdentity(p);
    }

    //GOOGLE SIGNS NOBODY IN WHEN THE SETTING HAS NO EMAIL
    public boolean isPresent() {
        return email.length() > 0;
    }
}
