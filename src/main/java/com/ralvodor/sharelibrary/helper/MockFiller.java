/*
 * Builds an instance of a given class by reflection and fills its fields with random numbers, URL
 * strings from a fixed list, a fixed placeholder text and nested generated objects. The static
 * create and createAsync methods wrap the private constructor and call generate. generate
 * instantiates the class and passes each declared field to fillField. fillField chooses by field
 * type: a random helper, fillList for List fields, or a new MockFiller for types whose name starts
 * with com.ralvodor. Every MockFiller on a thread shares that thread's set of classes being
 * filled: generate adds its class before visiting fields and removes it afterwards, so a field or
 * element type already under construction is skipped instead of recursing without end. All random
 * values come from one static Random shared by every instance and thread.
 */
package com.ralvodor.sharelibrary.helper;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 自动填充数据
 *
 */
public class MockFiller<T> {

    /**
     * Raw Class chosen by the caller; it is set once in the constructor and may be null, in which
     * case generate returns null without doing anything else.
     */
    private Class targetClass;


    /**
     * Unseeded and static, so values differ from run to run, and every MockFiller on every thread
     * draws from this one generator.
     */
    private static Random random = new Random();

    /**
     * Classes whose instances are being filled on the current thread, outermost first.
     */
    private static final ThreadLocal<Set<Class<?>>> building = new ThreadLocal<Set<Class<?>>>() {
        // Runs on the first get() in each thread, so each thread starts with its own empty set and
        // nested fills on one thread never see classes being built on another. Only membership is
        // checked; the set keeps no order.
        @Override
        protected Set<Class<?>> initialValue() {
            return new HashSet<>();
        }
    };

    /**
     * Private, so outside code reaches generation only through create and createAsync.
     */
    private MockFiller(Class targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * T is inferred at the call site and the result is cast without a check, so a mismatch only
     * shows up when the caller assigns it: String s = create(Integer.class) compiles but throws
     * ClassCastException at that assignment.
     */
    public static <T> T create(Class classP) {
        return new MockFiller<T>(classP).generate();
    }

    /**
     * Delegates to generateAsync, so the callback is called before this method returns, on the
     * same thread.
     */
    public static <T> void createAsync(Class classP, Callback2<T> callback2) {
        new MockFiller<T>(classP).generateAsync(callback2);
    }

    /**
     * Builds one instance of targetClass and fills it with random values. A null class gives null.
     * The instance is made through the public no-argument constructor. If that fails, the error is
     * printed and result stays null. A null result is returned without filling any fields.
     */
    public T generate() {
        if (targetClass == null) return null;
        T result = null;
        String name = targetClass.getName();
        // getDeclaredFields returns private and static fields declared by this class but not
        // inherited ones, so fields of a superclass keep their default or initializer values. The
        // order of the array is not specified.
        Field[] fields = targetClass.getDeclaredFields();
        try {
            // The class is looked up again by name and its accessible no-argument constructor is
            // called. An exception thrown inside that constructor is not one of the three caught
            // below and reaches the caller.
            Class<?> clz = Class.forName(name);
            result = (T) clz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // String has a public no-argument constructor, so newInstance yields an empty string.
        // stringFor then gets the class name java.lang.String, which maps to a random URL, and no
        // fields of String are touched.
        if (result instanceof String) {
            return (T) stringFor(name);
        }

        // The boxed types have no no-argument constructor, so newInstance above threw
        // InstantiationException, its stack trace was printed and result is null. These checks
        // still return a value: create(Integer.class) prints the trace and then returns an
        // arbitrary int.
        if (Integer.class.equals(targetClass)) {
            return (T) randomInt(name);
        }
        if (Boolean.class.equals(targetClass)) {
            return (T) randomBoolean(name);
        }
        if (Double.class.equals(targetClass)) {
            return (T) randomDouble(name);
        }
        if (Float.class.equals(targetClass)) {
            return (T) randomFloat(name);
        }
        if (Long.class.equals(targetClass)) {
            return (T) randomLong(name);
        }
        // Reached with null for interfaces, abstract classes, enums and any class lacking an
        // accessible no-argument constructor, after the stack trace has been printed.
        if (result == null) return null;
        // Marking the class before its fields are visited lets fillField and fillList see it as in
        // progress. For class Node { Node next; }, the next field is skipped and stays null
        // instead of starting an endless chain of Node instances.
        Set<Class<?>> inProgress = building.get();
        inProgress.add(targetClass);
        try {
            for (Field field : fields) {
                fillField(result, field);
            }
        } finally {
            // Removal sits in finally so an exception thrown while filling, such as a
            // ClassCastException from fillList, does not leave the class marked on this thread; a
            // stale mark would make every later fill on that thread skip fields of this type.
            inProgress.remove(targetClass);
        }
        return result;
    }

    /**
     * Despite its name this calls generate directly and then passes the result, which may be null,
     * to the callback on the caller's thread. With a null callback the generated object is simply
     * discarded.
     */
    public void generateAsync(Callback2<T> callback2) {
        T result = generate();
        if (callback2 != null) {
            callback2.onResult(result);
        }
    }


    private void fillField(T result, Field field) {
        // Final fields are skipped whether static or not, so they keep the value given by their
        // initializer or constructor.
        if (Modifier.isFinal(field.getModifiers())) {
            return;
        }
        String name = field.getName();
        // Needed because model fields are usually private; without it field.set would throw
        // IllegalAccessException for them.
        field.setAccessible(true);
        Class<?> type = field.getType();
        // Types are compared exactly. A boxed field such as Integer, or a primitive byte, short or
        // char, matches none of these branches and ends in the log call below. Static non-final
        // fields match too and are overwritten for the whole class.
        if (type.equals(String.class)) {
            setField(result, field, stringFor(name));
        } else if (type.equals(int.class)) {
            setField(result, field, randomInt(name));
        } else if (type.equals(boolean.class)) {
            setField(result, field, randomBoolean(name));
        } else if (type.equals(double.class)) {
            setField(result, field, randomDouble(name));
        } else if (type.equals(float.class)) {
            setField(result, field, randomFloat(name));
        } else if (type.equals(long.class)) {
            setField(result, field, randomLong(name));
        } else if (List.class.isAssignableFrom(type) && type.isAssignableFrom(ArrayList.class)) {
            fillList(result, field);
        } else if (type.getName().startsWith("com.ralvodor.")) {

            // A type already being built higher up on this thread is skipped, so the field keeps
            // its initializer value, usually null. For A holding a B that holds an A, the inner A
            // field stays unset. If the nested class cannot be constructed, generate returns null
            // and null is written.
            if (!building.get().contains(type)) {
                setField(result, field, new MockFiller(type).generate());
            }
        } else {
            // The message does not name the field, so a run over a class with many unsupported
            // fields logs the same line once per field.
            Log.e(MockFiller.class.getSimpleName(), "Nothing to do, please add this " + "field arguement");
        }
    }

    /**
     * For a static field the result argument is ignored and the class-wide value changes.
     * IllegalAccessException is only logged, so the field keeps its previous value and filling
     * continues with the next field.
     */
    private void setField(T result, Field field, Object object) {
        try {
            field.set(result, object);
        } catch (IllegalAccessException e) {
            Log.e(MockFiller.class.getSimpleName(), "Failed to set value");
            e.printStackTrace();
        }
    }


    /**
     * Fills a List field with exactly 20 generated elements of its type argument, unless that type
     * is already being built further up, in which case the field is left as it is. The field must
     * be declared with a concrete class as its first type argument, such as List<Foo>. A raw List
     * or a wildcard argument fails on the casts below.
     */
    private void fillList(T result, Field field) {
        // The cast needs a field declared with type arguments; a raw List has a plain Class as its
        // generic type and throws ClassCastException here.
        ParameterizedType stringListType = (ParameterizedType) field.getGenericType();
        // Only the first type argument is read. A nested argument such as List<List<Foo>> is a
        // ParameterizedType rather than a Class and also throws ClassCastException.
        Class<?> cls = (Class<?>) stringListType.getActualTypeArguments()[0];
        // Stops a List<Node> inside Node from recursing; the field keeps the value it was given at
        // construction.
        if (building.get().contains(cls)) {
            return;
        }
        List list = new ArrayList<>();
        // One filler serves all 20 elements, but each generate call constructs a separate
        // instance. Elements are filled by generate whatever their package, so a List<Date> gets
        // 20 filled Date objects even though a plain Date field would be skipped.
        MockFiller filler = new MockFiller<>(cls);
        for (int i = 0; i < 20; i++) {
            // A null from generate is still added, so a list of a class without a no-argument
            // constructor holds 20 nulls. A List<Integer> prints the InstantiationException trace
            // once for each element.
            list.add(filler.generate());
        }
        try {
            // Written with Field.set directly rather than setField, so a failure here is printed
            // without the log line.
            field.set(result, list);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


    /**
     * name is either a field name from fillField or java.lang.String from generate. Matching is
     * exact and case-sensitive: a field named image gets a URL, while imageUrl or Image gets the
     * fixed placeholder text. TextUtils.isEmpty also treats null as empty.
     */
    private Object stringFor(String name) {
        if (TextUtils.isEmpty(name)) {
            return randomUrl();
        }
        if ("image".equals(name)) {
            return randomUrl();
        }
        if ("photo".equals(name)) {
            return randomUrl();
        }
        if ("avator".equals(name)) {
            return randomUrl();
        }
        if ("cover".equals(name)) {
            return randomUrl();
        }
        if ("thumbnail".equals(name)) {
            return randomUrl();
        }
        if ("java.lang.String".equals(name)) {
            return randomUrl();
        }
        return "我是一个字符串";
    }

    /**
     * Fixed pool of URL strings used for every String that stringFor maps to a URL. Some entries
     * appear more than once and so are drawn more often.
     */
    private static String[] sampleUrls = new String[]{"https://community.img-host.example/dd1dd4b62ca411be8a96158910dae3dc.jpg",
            "http://pic.img-host.example/pics/c49a451a1bdd0051fb39a65e01cdf1ac.jpg!owebp",
            "http://pic.img-host.example/pics/0886ac7887f56c599507eb395006a112.jpg!smwebp",

            "http://pic.img-host.example/pics/adf07acf8d70393902838cd0c69ee219.jpg!smwebp",
            "http://pic.img-host.example/pics/321b0cc8f8f35da3ba79846bb4d88701.jpg!smwebp",
            "http://pic.img-host.example/pics/077de41c74c1287f04f417b4a1e2d53a.jpg!smwebp",

            "http://pic.img-host.example/pics/006b5b55fc14187776185f99ef39e195.jpg!smwebp",
            "http://pic.img-host.example/pics/c2ded91b51edf537b3dafcd52041c6ab.jpg!owebp",
            "http://pic.img-host.example/pics/ea6f52536ef953cf8e782ba636371a84.jpg!smwebp",

            "http://pic.img-host.example/pics/19b88293d70ccc4ab541d62bcb52fafc.jpg!smwebp",
            "http://pic.img-host.example/pics/1338b3a2be7ac4ba26cae2fb19828f69.jpg!smwebp",
            "http://pic.img-host.example/pics/d4d339d519686ae4a04aec61b1f885ca.jpg!smwebp",

            "http://pic.img-host.example/pics/7b3c5ad35689abbb3a4f97e1930590a3.jpg!smwebp",
            "http://pic.img-host.example/pics/acd46362a2d3c580cd882437d0056b74.jpg!owebp",
            "http://pic.img-host.example/pics/3ef7380ef0bcbef472b8ff6b3e88e6fb.jpg!smwebp",

            "http://pic.img-host.example/pics/c4699718ac47f3977df0c3a2b02340b0.jpg!smwebp",
            "http://pic.img-host.example/f485afe4c18ef71bf74ec3ceaead74f3.png",
            "http://pic.img-host.example/pics/bb90a37972d297c6ce51c88cdfe6f6e9.jpg!smwebp",
            "http://video.img-host.example/video/2db1632e9c20b19eb2bf148cd55c2edc.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/e762c7f617476e23248e325cd48d0140.jpg!smwebp",

            "http://avatar.img-host.example/pics/947acb5ef89d8cb0e486bca74a726a41.jpg_70x70.jpg",
            "http://pic.img-host.example/pics/7d062c5f6655a1156bfa452efa6c627a.png!owebp",
            "http://pic.img-host.example/pics/f171ea376cec2b84ea01b63e166a6e52.jpg!owebp",

            "http://ypic.img-host.example/upload/20150518/4e59bd0c214f18e6810ac182708dc26b.jpg_70x70.jpg",
            "http://avatar.img-host.example/pics/fa556ba1167847dc8dd6b9e3483f9418.jpg",
            "http://pic.img-host.example/pics/f0c87aa980ac74649a16c9aa2ea5c93b.jpg!owebp",

            "http://pic.img-host.example/pics/f6ccd89006cf266519788ff7577dfed7.jpg!smwebp",
            "http://pic.img-host.example/pics/ff2b3a4a4aff1661a528128cbcb7fcb3.jpg!smwebp",
            "http://pic.img-host.example/pics/ab25dc83caf485bb176c406056156ca9.jpg!smwebp",

            "http://pic.img-host.example/pics/d8996a4da18da98760ea45be70905f45.jpg!smwebp",
            "http://pic.img-host.example/pics/fffb25513cfc5e43756a65f5f13a5238.jpg!smwebp",
            "http://pic.img-host.example/pics/6bb716836db7cc65a537252a5bc627fb.jpg!owebp",

            "http://avatar.img-host.example/pics/fa556ba1167847dc8dd6b9e3483f9418.jpg_70x70.jpg",
            "http://pic.img-host.example/pics/304922369cdee9ffd7b6e44ac52e3a72.jpg!smwebp",
            "http://community.img-host.example/77e2bb420c7f84b0def0663fb1efd3e2.jpg",

            "http://pic.img-host.example/pics/5202244d48899e9bb9e5fc06c5e3a0d8.png!owebp",
            "http://pic.img-host.example/pics/9f45c269540f5834d46a9c380ef50ce5.jpg!owebp",
            "http://community.img-host.example/9be4aee4239d76ddb6db943dbd9975b0.jpg",

            "http://pic.img-host.example/pics/2466d2bfcbe8deb1e3c93b442c374588.jpg!smwebp",
            "http://pic.img-host.example/pics/a5d74be0055f152dce4eb97f9ab8d05f.jpg!smwebp",
            "http://pic.img-host.example/pics/2268fd843b18a5e750d1acb84097d998.jpg!owebp",

            "http://pic.img-host.example/pics/27ab3f5778fa16e8eb950eecb7262ffd.jpg!smwebp",
            "http://pic.img-host.example/pics/3644151d504a3b103058e6720007a988.jpg!smwebp",
            "http://community.img-host.example/7f29f32e27fc5b4c26f36df751f7fbe0.png",

            "http://pic.img-host.example/pics/222ca85d1ab8cf2369dd688d7de1576b.jpg!smwebp",
            "http://pic.img-host.example/pics/b7fb5ea500808cfda00471fe59d36d56.jpg!owebp",
            "http://pic.img-host.example/pics/32b57f60cc0add6ab3248421a7da4324.jpg!owebp",

            "http://community.img-host.example/d7722b862c2e3e7316c579aca2ebedbf.jpg",
            "http://video.img-host.example/video/62cf05f45b2ca013959f21e575bfc3b8.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/c6f11b09ffc5369322d90ca186c8e01e.jpg!smwebp",

            "http://pic.img-host.example/pics/63ca25251eb79c9ca9444e134f03ef5c.jpg!owebp",
            "http://pic.img-host.example/pics/48fbc209a211e1ec238e424b31e61916.jpg!smwebp",
            "http://pic.img-host.example/pics/f95a9a35347a685aac6fb4ed1fcee3eb.jpg!owebp",

            "http://pic.img-host.example/pics/e0a20a78d6c595a7434e50f37010c492.jpg!owebp",
            "http://bucket-one.cdn.example/pics/9479a0513bc1bbb3558836428edb6d52.jpg?imageView2/0/w/400/h/400",
            "http://video.img-host.example/video/54dd12982c4c2b1b8bf0c3e53ed716cd.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://pic.img-host.example/pics/4bddebe268c3d84428f4f275f5ed717e.jpg!smwebp",
            "http://pic.img-host.example/pics/bea8915f12c5e60410de4a45c8cde216.jpg!smwebp",
            "http://ypic.img-host.example/t/20160808/7d0e1f21677836dae9f5de66ce835094.jpg!smwebp",

            "http://pic.img-host.example/pics/46d87909506f29173fb31f51587f3085.jpg!smwebp",
            "http://pic.img-host.example/pics/b0e1dad15a4461d3c06272bbab4cfd4d.jpg!smwebp",
            "http://pic.img-host.example/pics/56f10253ce07c0d556ca9330122da38e.jpg!smwebp",

            "http://pic.img-host.example/pics/75ca4b38b260c30c776f74c2dc8fbcda.jpg!smwebp",
            "http://ypic.img-host.example/upload/20150518/4e59bd0c214f18e6810ac182708dc26b.jpg!smwebp",
            "http://pic.img-host.example/pics/22fc9ee6f2b2a6714c91b72090de1a29.jpg!smwebp",

            "http://avatar.img-host.example/pics/2ab7fe88aad450e77f5e65ee0930ea0c.jpg",
            "http://pic.img-host.example/pics/b1934ec5dccaccd6cb31983c82cba36c.jpg!owebp",
            "http://pic.img-host.example/pics/e349097c4aefdf8d30d4dc4c66959d5e.jpg!smwebp",

            "http://avatar.img-host.example/pics/fbb5f76d378825866f935557d2fa5293.jpg",
            "http://pic.img-host.example/pics/0ea8922430fb7250ad0ee336f65fda57.jpg!smwebp",
            "http://pic.img-host.example/pics/e07bc4401269019c61be3c29e2168e7f.jpg!smwebp",

            "http://video.img-host.example/video/3ba72c0cfe2eaeca8e128a82edbfc821.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/1e6f8e3a3a3260308ae34ff7a6a404b9.jpg!owebp",
            "http://pic.img-host.example/pics/e3602207236d2e20f2b7cba5a4f5370c.jpg!smwebp",

            "http://video.img-host.example/video/b2e8cf2169f481d27288d3c04c4a2a2b.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/73f677de7be55e9316cfc218230d182d.jpg!smwebp",
            "http://ypic.img-host.example/t/20160808/c5f11d298640c06087387f10982281ce.jpg!smwebp",

            "http://pic.img-host.example/pics/46aea9d5799fdd5e3fa7c000b915dbd7.jpg!smwebp",
            "http://video.img-host.example/video/1efd8ec1cf1cbf58ff824425d3a2dbd3.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/454be22701b75381195a955f824afc36.jpg!smwebp",

            "http://pic.img-host.example/pics/b4c94fa709fd39ab97099b9ea7b2c60e.jpg!smwebp",
            "http://pic.img-host.example/pics/282cfb4b97a8c16f0db2913afe06c1c2.jpg!smwebp",
            "http://pic.img-host.example/pics/11de7533a067784b9d12cab5bd3af858.jpg!smwebp",

            "http://community.img-host.example/5c0e10251fa32f92607e5f82d3f6e4ac.jpg",
            "http://avatar.img-host.example/pics/32950a421a51ac64b681279b1ea5a619.jpg",
            "http://pic.img-host.example/pics/a15ab57805fe23118d2d73e09b6f3029.jpg!smwebp",

            "http://community.img-host.example/70b339a2e4eef7a5281869a49cd260ef.jpg",
            "http://video.img-host.example/video/cd33053eb6e7f590a0c165a11daf67f4.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/18d69cf26222643573b597246d818e9b.jpg!smwebp",

            "http://pic.img-host.example/pics/94cf5d3e9f29e23fb6467decb197a6ab.jpg!smwebp",
            "http://pic.img-host.example/pics/2ca224427d6009de0eab6857c15e2f45.jpg!smwebp",
            "http://pic.img-host.example/pics/c6143ac51b95b1fcf1da992dc255e05c.jpg!smwebp",

            "http://pic.img-host.example/pics/82d120cdcbef281e0c1755bc5502404c.jpg!owebp",
            "http://pic.img-host.example/pics/2f3b107261b7436b35ec1c0e5d004123.jpg!smwebp",
            "http://pic.img-host.example/pics/25918e70a72afa8ab32b41a590cb5dd3.jpg!smwebp",

            "http://pic.img-host.example/pics/aeacb7fc1f4833c3f5f72f039895ceb8.jpg!smwebp",
            "http://pic.img-host.example/pics/980ebf936c85502d5268522ba57d1a12.jpg!smwebp",
            "http://pic.img-host.example/pics/bda1032b0f91023c0707490e69da04ed.jpg!smwebp",

            "http://pic.img-host.example/pics/bb68ff8709a42a7e7029e741a5cdf925.jpg!smwebp",
            "http://pic.img-host.example/5b77ee754d6cf0fa50cc79a55fddeff1.png",
            "http://ypic.img-host.example/upload/20150518/4e59bd0c214f18e6810ac182708dc26b.jpg",

            "http://avatar.img-host.example/0e2bee97f531efa652beb836eecab5ca.jpg",
            "http://pic.img-host.example/pics/f299b1ac7ed883e842880784c71c39b4.jpg!smwebp",
            "http://pic.img-host.example/pics/447cc39b532aa5fbab9b8e969e2292fd.jpg!smwebp",

            "http://pic.img-host.example/pics/9f846d91dd00f9c32e0cccab046e6890.jpg!smwebp",
            "http://pic.img-host.example/pics/c863206230e4930cae07709a07443041.jpg!owebp",
            "http://pic.img-host.example/pics/b553e231406a4e61ff7d86a9f873000c.jpg!smwebp",

            "http://bucket-one.cdn.example/pics/312ffab96a488588c1709af81b879960.jpg?imageView2/0/w/400/h/400",
            "http://video.img-host.example/video/4070d3dea810e3ed481317fef1e6e36b.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://video.img-host.example/video/0571fbd46077965839f2c549a5bf65ce.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://pic.img-host.example/pics/3d6f8cc8837675094e712a597f88522d.jpg!smwebp",
            "http://pic.img-host.example/pics/7d8b26ca13ab1c0b890481108edc2d6e.jpg!smwebp",
            "http://avatar.img-host.example/ae14bb3308d994f482531d4d159c0dee.jpg",

            "http://pic.img-host.example/pics/47e9575f3f37d421425c9953342ae435.jpg!smwebp",
            "http://pic.img-host.example/pics/1dd5ee70aceaf86cdbac4c924f89b3ff.jpg!smwebp",
            "http://pic.img-host.example/pics/6388841e7a0c8f5bc52eb354d4160fbb.jpg!owebp",

            "http://pic.img-host.example/pics/8a5068d1dcaca7d1a9e43a6f664a1af5.jpg!owebp",
            "http://pic.img-host.example/pics/ef16ed2b1cd93d8aa08cc6a22dc0e3b0.jpg!owebp",
            "http://pic.img-host.example/pics/1aea82c35a6efdd88ace65e7cc4232a6.jpg!smwebp",

            "http://bucket-one.cdn.example/pics/14905d469fd78b570f74b9d2322f2184.jpg?imageView2/0/w/400/h/400",
            "http://pic.img-host.example/pics/68160a343fe75b57cea9f51af9b1c3ed.jpg!owebp",
            "http://bucket-one.cdn.example/pics/ca304e97de41a8fef48dc477096bbde3.jpg?imageView2/0/w/400/h/400",

            "http://bucket-one.cdn.example/pics/a78e45e8a587bf55bffb57f43f386467.jpg",
            "http://pic.img-host.example/pics/989e87830d4224af986bde3bb05017be.jpg!owebp",
            "http://pic.img-host.example/pics/6e937569284c7fe3a0216d7895f9973d.jpg!owebp",

            "http://pic.img-host.example/pics/35d9cd3e55a7d8d6653df4d3d10dbf4f.jpg!owebp",
            "http://pic.img-host.example/aa7f892add04d9fb0840dc7e77d24be7.png",
            "http://pic.img-host.example/pics/99d5c3df543bcc63b87a30f2d8e7ee36.jpg!smwebp",

            "http://avatar.img-host.example/pics/de67f418c1368aa6f913004f9c851d6e.jpg",
            "http://video.img-host.example/video/91950b645170ed3abdd19b883dd6768d.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pgdt.gtimg.cn/gdt/0/DAAIGPsAMgASwABiBXv8UHA6GDY8mZ.jpg/0?ck=1298caed1b55626f953229ad14c8c212",

            "http://community.img-host.example/7b4e8002d51ffd5e71c5ac2564fa1d2a.jpg",
            "http://pic.img-host.example/pics/537274c71c6008a0f6113f9d40d016a9.jpg!smwebp",
            "http://pic.img-host.example/pics/1a0b3711a606bccf5eb7f2886bf7b5de.jpg!owebp",

            "http://pic.img-host.example/pics/0090ffe6408e3dafc3695f9232f7a0a0.jpg!owebp",
            "http://video.img-host.example/video/25e25644e0ca45f793bbcfd05bc231aa.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://avatar.img-host.example/pics/7d989cf086f2b87908fa784f416a8e0b.jpg",

            "http://avatar.img-host.example/316c7c103a06059031c5d53624bde396.jpg",
            "http://pic.img-host.example/pics/00a00f07e92aeb47084dc550b92b9d95.jpg!owebp",
            "http://avatar.img-host.example/ea3cb147de4dae011ac00fc6780d559b.jpg!smwebp",

            "http://ypic.img-host.example/t/20160808/ca93119315fedd67e4c70899e32e1aa7.jpg!smwebp",
            "http://pic.img-host.example/pics/e825d8f341287cecb98b2305cc35e08b.jpg!owebp",
            "http://pic.img-host.example/pics/70dcda85ab0de2d7762cd1957571e1fa.png!owebp",

            "http://pic.img-host.example/pics/ad3caabaf722deb04cce77d41ee54f2e.jpg!smwebp",
            "http://pic.img-host.example/pics/857ec10d192a09dcd74b1099b958f176.jpg!owebp",
            "http://pic.img-host.example/pics/85b65311e2df1da2845d9ae762d1aeb2.jpg!smwebp",

            "http://video.img-host.example/video/225ac0b9ab0af502389959ba7e022cbc.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://video.img-host.example/video/5131f42068d918fb9e4170e6d1b4d231.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/d51e7bc1109325d9c28c064ebb01ffcf.jpg!smwebp",

            "http://pic.img-host.example/pics/33a0b2feefeb05d336eff4a65bd0240d.jpg!smwebp",
            "http://pic.img-host.example/pics/25758f0ee9c6497f0e43b6bae32f87a3.jpg!owebp",
            "http://pic.img-host.example/pics/b2c1077b2b1b425329fe1d918336c86a.jpg!smwebp",

            "http://pic.img-host.example/pics/78a717e818c2fc8abafc2a068224f1b3.jpg!owebp",
            "http://pic.img-host.example/pics/50080fe5a071838c475b1e7d00dd7f76.jpg!smwebp",
            "http://pic.img-host.example/pics/db894053ebf703d65f74f309809e73ec.jpg!smwebp",

            "http://video.img-host.example/video/d6f1bbba94c9e270a7b1d049db42ae8f.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/0e657911eff632f230a642fc63791998.jpg!owebp",
            "http://pic.img-host.example/pics/3f63f692bb5b245d9d6576559dc36f06.jpg!owebp",

            "http://pic.img-host.example/pics/57a7cd1c530be7cf3c24d5af90b35f63.jpg!owebp",
            "http://avatar.img-host.example/38b55b6748e3141462ea2af02f89885d.png",
            "http://pic.img-host.example/e09d712213467f71e67c9c95eca1c1c3.png",

            "http://pgdt.gtimg.cn/gdt/0/DAAIGPsAMgASwABhBYV-KwCjybeFk2.jpg/0?ck=701b5a2bb9b2e5b2d369d155d493a9b0",
            "http://pic.img-host.example/pics/054762822965bcbe0ddb1bf0a4a36cc5.jpg!smwebp",
            "http://pic.img-host.example/pics/115f252c42dbbbfa42a4584047bc18bd.jpg!owebp",

            "http://pic.img-host.example/pics/e22c684add88f869fe2d48ad96d334fe.jpg!smwebp",
            "http://video.img-host.example/video/6ca7fbe99b8eb62f03306cd57cb96d34.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/5b69e3ce63658d5de68e53dddf40ebcc.jpeg!smwebp",

            "http://pic.img-host.example/pics/d9a7f79dadfdfb69b1f31300174fa83c.jpg!smwebp",
            "http://pic.img-host.example/pics/f9da309d82a38fb14e0b4d6b72842a90.jpg!owebp",
            "http://pic.img-host.example/pics/89ce3954318461b793c896a0bf687b94.jpeg!smwebp",

            "http://pic.img-host.example/pics/691c8f238bf3604b989a3f88a4de1396.jpg!owebp",
            "http://avatar.img-host.example/dbfe0f8fbf95fe183d4504f4774dab63.jpg!smwebp",
            "http://pic.img-host.example/pics/90cc16904501ba4dffc87ccdbaf48c91.jpg!owebp",

            "http://pgdt.gtimg.cn/gdt/0/DAAFqDPAMgASwABhBYYNOMA_wBI1Rh.jpg/0?ck=b09afdc71ea76cd78c0062bd116fd2d4",
            "http://pic.img-host.example/pics/95e542501290f18c6cbe93a4b10caa28.jpg!smwebp",
            "http://community.img-host.example/814078bf51b6c8d8d59a30ee3f56fd14.png",

            "http://pic.img-host.example/pics/4afa8659e7b99e26fda5ed2ba431773c.jpg!smwebp",
            "http://avatar.img-host.example/409501a8ffbccc0fcf68b3b9c76b56da.jpg",
            "http://avatar.img-host.example/pics/947acb5ef89d8cb0e486bca74a726a41.jpg_70x70.jpg",

            "http://pic.img-host.example/pics/8fa7a54067d177f97aba2e7df0609d30.jpg!owebp",
            "http://pic.img-host.example/pics/84c80f834bb53d9500857d9fc9683bf1.jpg!smwebp",
            "http://video.img-host.example/video/3ed80f22d0093255e09ed5c918572445.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://pic.img-host.example/pics/1740e25aa6ec0fc9b29771d4187288a4.jpg!smwebp",
            "http://video.img-host.example/video/ee205f0a529b9e752941d3310a8ff7e7.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/fbee6a0222bd460acca7ca4a0c3cc85d.jpg!smwebp",

            "http://pic.img-host.example/pics/86bde03fc7b1ae37839c64d74a345641.jpg!smwebp",
            "http://pic.img-host.example/00a9a3217a3af5f5b53ef3ed20f7a394.png",
            "http://pic.img-host.example/pics/e6de7537ea109c3ffb6c44ea53519ff3.jpg!owebp",

            "http://pic.img-host.example/pics/a9f9780f33d75b76e900277430838772.jpg!smwebp",
            "http://bucket-one.cdn.example/pics/dba1fdd3312145a815ec8559e2694b54.jpg",
            "http://pic.img-host.example/pics/75efc97c06040bb1821dc27ac04bc1e3.jpg!smwebp",

            "http://pic.img-host.example/pics/f44d99ff49845a6ff8044963f4326ec1.jpg!smwebp",
            "http://pic.img-host.example/pics/f786e0629d49fe3cb482a2e5ed8496d5.jpg!smwebp",
            "http://pic.img-host.example/pics/32845305ee866829e362592fc41004fb.jpg!smwebp",

            "http://pic.img-host.example/pics/f7baeac6a864540c50f32481ee50e5d6.jpg!smwebp",
            "http://community.img-host.example/fda768559e91dc5949ffd9f0f65d46a8.jpg",
            "http://ypic.img-host.example/t/20160808/2c19b4c7c4429a6e31dbba778bc0b8dc.jpg!smwebp",

            "http://pic.img-host.example/pics/8bd16be7ce187c1665e0cd45d6ebc62f.jpg!smwebp",
            "http://pic.img-host.example/pics/31c97a5ebca6ebae590ad36123cfb086.jpg!owebp",
            "http://bucket-one.cdn.example/pics/8a473cad3892a00abc0859955dfacbcc.jpg?imageView2/0/w/400/h/400",

            "http://bucket-one.cdn.example/pics/093e8753cc5a21393a94baca23a0a8df.jpg?imageView2/0/w/400/h/400",
            "http://pic.img-host.example/pics/118d974f45eef84d209b99f564110363.jpg!smwebp",
            "http://pic.img-host.example/pics/17fb06b3350b7b96c2ff98aba454b0d9.jpg!smwebp",

            "http://pic.img-host.example/pics/7c6904611a539d2562a73db630bc7214.jpg!smwebp",
            "http://pic.img-host.example/pics/5400f0c9ebd6963126530d9cd61cb877.jpg!smwebp",
            "http://pic.img-host.example/pics/719e4a45a4cd2d0829f03fa2a7310cb9.jpg!smwebp",

            "http://avatar.img-host.example/071892be064463e57afaa3b0a7b62721.jpg!owebp",
            "http://pic.img-host.example/pics/6295ce50b4b4fa7145b184060bbd0e4e.jpg!owebp",
            "http://pic.img-host.example/pics/d1231a2518a0301893dac4e419fad79e.jpg!smwebp",

            "http://pic.img-host.example/a845cc41605c8cda1b04257eec999002.png",
            "http://bucket-one.cdn.example/pics/61b827431fc3ce4462dcb47ae724e17c.jpg",
            "http://pic.img-host.example/pics/2c5e4658d1f41f9552cfb2bffe2671ab.jpg!owebp",

            "http://bucket-two.cdn.example/4e42ca2a1d0eee50d066ba0a990ce336.jpg?imageView2/0/w/400/h/400",
            "http://pic.img-host.example/pics/77fe419f101944a1c636cf5e5fce19e6.jpg!smwebp",
            "http://pic.img-host.example/pics/0ef737f56fe102753d83bc8f18725ff2.jpg!smwebp",

            "http://avatar.img-host.example/38b55b6748e3141462ea2af02f89885d.png",
            "http://community.img-host.example/9fb3a54d8392561d1222818011fc9564.png",
            "http://pic.img-host.example/pics/bb41a73f9ba0fd1debc2a620e10ae080.jpg!owebp",

            "http://pic.img-host.example/pics/b87e29926f32f239e41dbb08d1195e1a.jpg!smwebp",
            "http://pic.img-host.example/pics/6aecf537b16d5787c71449ce2ce5b3e8.jpg!smwebp",
            "http://pic.img-host.example/pics/7e1ae80a9e60c1281fe33f56c88b3d43.jpg!smwebp",

            "http://pic.img-host.example/pics/9356c04bf85c6e8069eaacbcd439e0e8.jpg!smwebp",
            "http://pic.img-host.example/pics/9fdd9c977c7e4a9070cef6a3fcc8ec42.jpg!smwebp",
            "http://video.img-host.example/video/fb74a74a2abde5b1db2af1d6a7b9365a.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://pic.img-host.example/pics/39d5b28966da5de6b84fef26b432f7cc.jpg!smwebp",
            "http://pic.img-host.example/pics/84fb3498c99fe4bbc9b7b9ea20d913d7.jpg!smwebp",
            "http://pic.img-host.example/pics/093cb1b5f080402add94ef8f805576e1.jpg!smwebp",

            "http://pgdt.gtimg.cn/gdt/0/DAAMmSOAMgASwABiBYZftaBPVU4KY9.jpg/0?ck=5bae693f5d0ce441ede4c2f3082c7bc5",
            "http://pic.img-host.example/pics/cd78782cfd6f6c22c6d0236c755e8907.jpg!owebp",
            "http://pic.img-host.example/pics/30c886dcb8f9c6885b1c4b69e2288b66.png!smwebp",

            "http://pic.img-host.example/pics/af0a5356b28ffa85b3e7c7167288036a.jpg!smwebp",
            "http://pic.img-host.example/pics/b58c59ac0f734fb2496dbad3c15d4784.jpg!smwebp",
            "http://pic.img-host.example/pics/b37864fe87c2e50701dc7c045350a349.jpg!smwebp",

            "http://pic.img-host.example/pics/630cfb210d4df63117c56a7895a256e8.jpg!smwebp",
            "http://pic.img-host.example/pics/85d554be5c8b51034086ebe972bdb598.jpg!smwebp",
            "http://avatar.img-host.example/pics/1ac0c7c8c5c5324f14df58a316fc0c6f.jpg",

            "http://pic.img-host.example/pics/d1651199c995293b372c68fc592e1c63.jpg!smwebp",
            "http://pic.img-host.example/pics/bfd881804ec9a25e4b4dc3a316a65d14.jpg!smwebp",
            "http://pic.img-host.example/pics/bcd418376334388400395ed937cd72a7.jpg!owebp",

            "http://pic.img-host.example/pics/951e9555e39113e015b09bb32943aac4.jpg!smwebp",
            "http://pic.img-host.example/pics/350763f347f0286ba80dcbcccc1a1fcb.jpg!smwebp",
            "http://avatar.img-host.example/f9142fd9c390ea51770bbc862b9d2435.jpg",

            "http://pic.img-host.example/pics/b7def19c819f9b51858dbe4f9928cb73.jpg!smwebp",
            "http://pic.img-host.example/pics/0647ab00a56d3c85de6fa4e96e64397a.jpg!smwebp",
            "http://pic.img-host.example/pics/1652d2b67de4089924ab098e76c30da9.jpg!smwebp",

            "http://pic.img-host.example/pics/b8db312c49fa71584c67187ba7365f59.jpg!smwebp",
            "http://pic.img-host.example/pics/d6a55ab045e7417e73a8414217fd3b63.jpg!owebp",
            "http://pic.img-host.example/pics/5cbddc0053360866ade8014e92e85576.jpg!owebp",

            "http://pic.img-host.example/pics/177b2dccd04a0dbffca9739b3b8a97ef.jpg!owebp",
            "http://pic.img-host.example/pics/b547761b83ab7baaa133e4ab366998f4.jpg!smwebp",
            "http://pic.img-host.example/pics/f534445bf70df7755c37beac7ac21f68.jpg!smwebp",

            "http://pic.img-host.example/pics/bf532e54d9ce6bff34654d2b55185f39.jpg!owebp",
            "http://pic.img-host.example/pics/d42605203d4865d2e0288f66b8db4540.jpg!owebp",
            "http://pic.img-host.example/pics/20eec047ba7cb3cf84dc0765e725bf21.jpg!owebp",

            "http://bucket-one.cdn.example/pics/2a836a35f74d31a1fd8d449095eb0920.jpg",
            "http://community.img-host.example/5ad767bb015a40540f1df00cf4487773.jpg",
            "http://pic.img-host.example/pics/cc2248fc4dc51462bc091792044868e3.jpg!owebp",

            "http://pic.img-host.example/72af34ddd95549cfa379a5547913c3f0.png",
            "http://video.img-host.example/video/9e2b83f34ea90cf708774f98fc473544.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://ypic.img-host.example/upload/20150518/4e59bd0c214f18e6810ac182708dc26b.jpg_70x70.jpg",

            "http://avatar.img-host.example/38b55b6748e3141462ea2af02f89885d.png",
            "http://pgdt.gtimg.cn/gdt/0/DAAHYZzAMgASwABTBYYyiiDUx_4VNf.jpg/0?ck=d6b3bcdc4ba229ba982b28b43d658694",
            "http://community.img-host.example/9fb3a54d8392561d1222818011fc9564.png",

            "http://pic.img-host.example/pics/5a650d064b079e4b7778580e0a06219b.jpg!smwebp",
            "http://pic.img-host.example/pics/c4e2c918f4b142f34067e5d9af8e184b.jpg!smwebp",
            "http://pic.img-host.example/30da00a172b056351503dc2b13040999.png",

            "http://pic.img-host.example/pics/fdc14c9aa4302aa7b1e75efd4f4c3fc3.jpg!smwebp",
            "http://pic.img-host.example/pics/1ad1362a220e933706427d1214bac568.jpg!owebp",
            "http://pic.img-host.example/pics/91753e9a10e295f0a5b8495345817644.jpg!smwebp",

            "http://pic.img-host.example/pics/3b5bb3dc831bb704782ad7a7e2c7be82.jpg!smwebp",
            "http://pic.img-host.example/pics/3fae5b697ef7b9005648761c22d928f3.jpg!smwebp",
            "http://pic.img-host.example/pics/faae551666a1b8e455987b1c026066c3.jpg!smwebp",

            "http://community.img-host.example/145e4af6e2f51b3007656ea3392c5840.jpg",
            "http://pic.img-host.example/pics/aa96c9e4c4ba2afaaabf2daa38deec39.jpg!smwebp",
            "http://pic.img-host.example/pics/963efa4a8c6bc28137796ea371bc0100.jpg!smwebp",

            "http://pic.img-host.example/pics/a45d7c2f60668b19116b1e10d5242b2a.jpg!smwebp",
            "http://pic.img-host.example/pics/044385cf6806cf21e65fe6bab668c628.jpg!smwebp",
            "http://pic.img-host.example/pics/f3cda63d96638c54847d36d8f87f8197.jpg!smwebp",

            "http://pic.img-host.example/pics/bafc6a281925bb4732e999898ff95573.jpg!owebp",
            "http://pic.img-host.example/pics/55551b0853402c50f6cfb7e0c4601985.jpg!smwebp",
            "http://bucket-one.cdn.example/pics/a78e45e8a587bf55bffb57f43f386467.jpg",

            "http://pic.img-host.example/pics/0ea8922430fb7250ad0ee336f65fda57.jpg!smwebp",
            "http://pic.img-host.example/pics/fd416bb0ebbd76cbbd2d25380b54cb35.jpg!smwebp",
            "http://pic.img-host.example/pics/ad240a9ab9ed3d80596678e6ea2eb1cd.jpg!smwebp",

            "http://pic.img-host.example/pics/09947d198713c54f9512c80b644dd0d4.jpg!owebp",
            "http://pic.img-host.example/pics/6fdd78ef347e61bfa3a48400a7af9926.jpg!smwebp",
            "http://pic.img-host.example/pics/64ba3abbec55fe746b0cc6d367d693a1.jpg!owebp",

            "http://pic.img-host.example/pics/24f38942cbc58d1abd53b3d328991cd1.jpg!owebp",
            "http://pic.img-host.example/pics/7bafbc8c7605c6033916ab881942e806.jpg!smwebp",
            "http://video.img-host.example/video/64987192e4ba91c67a5dd438c4a56b02.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://pic.img-host.example/pics/9c092efb5725041dbfdd0aaceea05d68.jpg!owebp",
            "http://video.img-host.example/video/b41fb019c4bc3a45514c637f20d70e57.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://video.img-host.example/video/bd162ca81ee63acefffbe238843a00c2.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://pic.img-host.example/pics/7679c44b9a89985a240baf9541b5817b.jpg!owebp",
            "http://pic.img-host.example/pics/197f0ee839ddab04b768d980c5991e9d.jpg!smwebp",
            "http://pic.img-host.example/ca92ae65326ef71a9f4ea4040560e36e.png",

            "http://pic.img-host.example/pics/b247231cc3f0f9a9edbf48d6a35c88a9.jpg!smwebp",
            "http://pic.img-host.example/pics/70409346acc6c85104fc251f2b2666dc.jpg!owebp",
            "http://pic.img-host.example/pics/3d2f0c2946ef37847994634ffe2728f1.jpg!smwebp",

            "http://pic.img-host.example/pics/c9ffff9d0f3744d3d3ad4ae0f47d89d1.jpg!smwebp",
            "http://video.img-host.example/video/f510cd77c400ada5d2f166ba1b6d05f8.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/270d1cf3fed0078e5a187f1332f96fa5.jpg!smwebp",

            "http://pic.img-host.example/pics/7a7d459ee166c3cb48da69e789930d1e.jpg!smwebp",
            "http://avatar.img-host.example/10e18f98891b115dd3f7353abb1145b7.jpg!smwebp",
            "http://avatar.img-host.example/pics/947acb5ef89d8cb0e486bca74a726a41.jpg",

            "http://pic.img-host.example/pics/833278d1762e0ecb4b8e4b53fb55d3d3.jpg!smwebp",
            "http://pic.img-host.example/pics/1ec207651e4bdb926c708de8cfdfac79.png!owebp",
            "http://pic.img-host.example/pics/ee55f4466387c0992332afd87d6cd520.jpg!smwebp",

            "http://video.img-host.example/video/5abda4f1447f93e45f9bf386ec0de58c.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/163644ea8fa961d312ac0217f5ed22e8.jpg!smwebp",
            "http://pic.img-host.example/pics/b6e0be527c1b6eb6c0905bdf803a01f1.jpg!owebp",

            "http://avatar.img-host.example/pics/e05e65e419a004363a9514492e4aebf9.jpg",
            "http://pic.img-host.example/pics/330568c7f7c18a853c5ad77cb0e8a612.jpg!smwebp",
            "http://pic.img-host.example/pics/463a994b8d5ec3b39d2c0c23a1b62cec.jpg!owebp",

            "http://video.img-host.example/video/d189614e623bb24c31363076b3f60d04.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/d78c2bb02a76481f1b9a785372e63708.jpg!smwebp",
            "http://pic.img-host.example/pics/eae8bd180a6f3ae18d73b2b76de6da77.jpg!smwebp",

            "http://bucket-one.cdn.example/pics/7df3ad30466d0961438d29e6887a543e.jpg?imageView2/0/w/400/h/400",
            "http://avatar.img-host.example/pics/bf2419f68338dacf29d31bfdc029d19f.jpg",
            "http://pic.img-host.example/pics/19f653e9dd5057675e4c5b3fc60b280d.jpg!owebp",

            "http://pic.img-host.example/pics/7f1ff6d43662ccfcf236f23741103784.jpg!smwebp",
            "http://pic.img-host.example/pics/85e7ccf9c693364e0eeedb41a1ab1a48.jpg!smwebp",
            "http://avatar.img-host.example/pics/ec8ea7fb1a45d8eff7c6e7eba839b544.jpg",

            "http://pic.img-host.example/pics/23ecd9bfeabab9199df629543843c103.jpg!owebp",
            "http://avatar.img-host.example/default_user_photo_160.png",
            "http://pgdt.gtimg.cn/gdt/0/DAAIGPsAMgASwABhBXts25CL7EnXFQ.jpg/0?ck=3475c3ad351489a0d456bf547807fba5",

            "http://bucket-two.cdn.example/f06c755ab801f76b9eb13fa077dad355.tmp",
            "http://community.img-host.example/2e2737ad7d5a4c4bbae495e1e30b3cdc.jpg",
            "http://avatar.img-host.example/38b55b6748e3141462ea2af02f89885d.png",

            "http://avatar.img-host.example/38b55b6748e3141462ea2af02f89885d.png",
            "http://pic.img-host.example/pics/a11d007887cdd2ccfaeb34d753541c84.jpg!owebp",
            "http://pic.img-host.example/pics/4b0e30e6945f42225f5ba8c4359cdbe2.jpg!owebp",

            "http://avatar.img-host.example/pics/46a3ec0024eb3770405cf7d3d609cb0a.jpg",
            "http://avatar.img-host.example/pics/5422b983808edbd77f468d23b86eaa8c.jpg",
            "http://pic.img-host.example/pics/0333f6302757125c119efd273c20d93f.jpg!owebp",

            "http://pic.img-host.example/pics/7d4a340213be8686468518cd1552197c.jpg!smwebp",
            "http://pic.img-host.example/pics/d965ea1d4182a3e9ea806064c689fbbd.jpg!smwebp",
            "http://pic.img-host.example/pics/3f10026674c9bfca26376aabe94a1cd9.jpg!owebp",

            "http://pic.img-host.example/pics/2476c68141a32a503688f6e4d1d1f4c7.jpg!smwebp",
            "http://avatar.img-host.example/f7927292c0174c21e5c7467bfe3b48f9.jpg",
            "http://video.img-host.example/video/95e717affc4172c5a6c3277d3b2823ad.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://bucket-two.cdn.example/7174254ce3d00685d7784f65a7fdcc50.jpg?imageView2/0/w/400/h/400",
            "http://pic.img-host.example/pics/19476398b36fbeb0f9e62991dc8ac2a0.jpg!smwebp",
            "http://pic.img-host.example/pics/6514b788cc23ebcfcd38ac1fadb3e90e.jpg!smwebp",

            "http://avatar.img-host.example/1ae4e0441fb7bec2b0f3b9c90d3568d9.jpg",
            "http://pic.img-host.example/pics/6627245ad14288daebf5ce4e49449104.jpg!smwebp",
            "http://pic.img-host.example/pics/e55043fdd999dd8b7f1bd6a2cb776e8e.jpg!smwebp",

            "http://avatar.img-host.example/pics/bc85defb5d702ba984a91ed5fcb95bae.jpg!smwebp",
            "http://pic.img-host.example/pics/c108c8864779f53202c93a7abe85e1e9.png!owebp",
            "http://pic.img-host.example/pics/9ee8749b3ccdb548449b157c4fb50d9e.jpg!owebp",

            "http://pic.img-host.example/pics/572a3a47e29509eb1d9426d94587b9f2.jpg!smwebp",
            "http://pic.img-host.example/pics/cbbc2cef7e0afc251ea8fad559e5c305.jpg!smwebp",
            "http://pic.img-host.example/pics/8d6cefb89aa96f644a65df76ff012762.jpg!smwebp",

            "http://pic.img-host.example/pics/ed98e9db9479fbfedba3721d616e19df.jpg!smwebp",
            "http://community.img-host.example/5279ed8d91f2c20a705669097bd14d50.png",
            "http://avatar.img-host.example/pics/015d54096d09a7334a8f0577904bb81c.jpg",

            "http://video.img-host.example/video/5f0a76e892e3124f4e8c8b331889b6b5.mp4?vframe/jpg/offset/0/rotate/auto",
            "http://pic.img-host.example/pics/330c3ab0df4f83bae9eab3983b56c3d1.jpg!owebp",
            "http://video.img-host.example/video/b1dbc36aefafae27aa5e6df5b52a885b.mp4?vframe/jpg/offset/0/rotate/auto",

            "http://pic.img-host.example/pics/8701b91abfd146b2b940078b8646d2cb.jpg!smwebp",
            "http://pic.img-host.example/pics/d761e806f1c460faf0225ff5c92c6820.jpg!owebp",
            "http://web.img-host.example/image/logo.png"
    };

    /**
     * Draws an index from the shared Random with a bound of sampleUrls.length - 1. The array
     * therefore needs at least two entries, because nextInt throws IllegalArgumentException for a
     * bound of zero or less.
     */
    private String randomUrl() {
        return sampleUrls[random.nextInt(sampleUrls.length - 1)];
    }

    /**
     * The name parameter is ignored here and in the helpers below. nextInt covers the whole int
     * range, negatives included, so a generated age or count can come out as -1843020193.
     */
    private Object randomInt(String name) {
        return random.nextInt();
    }

    /**
     * nextDouble returns a value from 0.0 inclusive to 1.0 exclusive, so double fields never
     * exceed 1.
     */
    private Object randomDouble(String name) {
        return random.nextDouble();
    }

    /**
     * Same range as randomDouble, 0.0 inclusive to 1.0 exclusive, at float precision.
     */
    private Object randomFloat(String name) {
        return random.nextFloat();
    }

    /**
     * nextLong can return negative values as well as positive ones, so long fields such as ids or
     * timestamps may be negative.
     */
    private Object randomLong(String name) {
        return random.nextLong();
    }

    /**
     * true and false are about equally likely on each call.
     */
    private Object randomBoolean(String name) {
        return random.nextBoolean();
    }

    /**
     * Receives the object built by generateAsync, or null when the class was null or could not be
     * constructed.
     */
    public interface Callback2<T> {
        void onResult(T result);
    }
}
