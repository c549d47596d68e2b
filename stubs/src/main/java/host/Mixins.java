// Stand-in for the mixin transformer, part of the example host: applies the @Inject(at = @At("HEAD")) handlers of
// the mixin configs named in neoforge.mods.toml to the stand-in's injection points (only Minecraft.pickBlock).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

final class Mixins {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    private Mixins() {
    }

    /** Reads every mixin config the mods.toml names and registers the handlers of its common and client mixins. */
    static void apply(Minecraft client) throws IOException, ReflectiveOperationException {
        ClassLoader loader = Mixins.class.getClassLoader();
        String toml;
        try (InputStream in = loader.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher configs = CONFIG.matcher(toml);
        while (configs.find()) {
            JsonObject config;
            try (InputStream in = loader.getResourceAsStream(configs.group(1))) {
                if (in == null) {
                    throw new IOException("Mixin config " + configs.group(1) + " is missing");
                }
                config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = config.get("package").getAsString();
            for (String side : List.of("mixins", "client")) {
                if (config.has(side)) {
                    for (JsonElement name : config.getAsJsonArray(side)) {
                        applyMixin(client, Class.forName(pkg + "." + name.getAsString(), false, loader));
                    }
                }
            }
        }
    }

    private static void applyMixin(Minecraft client, Class<?> mixin) throws IOException, ReflectiveOperationException {
        byte[] bytes;
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            bytes = in.readAllBytes();
        }
        // The ASM on the class path predates class file version 65; the mixins use nothing newer than 61.
        bytes[6] = 0;
        bytes[7] = Opcodes.V17;
        List<String> targets = targets(bytes);
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            // Only a lone @At("HEAD") injection into Minecraft.pickBlock is accepted, and any
            // other @Inject throws here. The Mixin library also handles other injection points,
            // such as RETURN or INVOKE, and other target classes.
            boolean supported = targets.equals(List.of(Minecraft.class.getName()))
                    && List.of(inject.method()).equals(List.of("pickBlock")) && inject.at().length == 1
                    && inject.at()[0].value().equals("HEAD");
            if (!supported) {
                throw new IllegalStateException("The stand-in cannot apply " + mixin.getName() + "." + handler.getName());
            }
            Method merged = merge(mixin, bytes, handler);
            // The handler is added to client.pickBlockHeadInjections instead of being woven into
            // Minecraft's bytecode as the Mixin library does. Its code runs from a copy in a
            // separate class, with the Minecraft instance passed in as the first argument.
            client.pickBlockHeadInjections.add((self, callback) -> {
                try {
                    merged.invoke(null, self, callback);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** The classes named by the mixin's @Mixin, which is kept in the class file only. */
    private static List<String> targets(byte[] bytes) {
        List<String> targets = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(Type.getDescriptor(Mixin.class))) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return !name.equals("value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String unused, Object value) {
                                targets.add(((Type) value).getClassName());
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return targets;
    }

    /**
     * Copies the handler's code into a new class as a static method whose first parameter is the target, so that
     * the handler's {@code this} is the Minecraft instance, as it is once merged into the target.
     */
    private static Method merge(Class<?> mixin, byte[] bytes, Method handler) throws ReflectiveOperationException {
        String name = mixin.getName().replace('.', '/') + "$Merged";
        String targetType = "Lnet/minecraft/client/Minecraft;";
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, name, null, "java/lang/Object", null);
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                if (!method.equals(handler.getName())) {
                    return null;
                }
                return writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, method,
                        "(" + targetType + descriptor.substring(1), null, exceptions);
            }
        }, ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG);
        writer.visitEnd();
        Class<?> merged = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(writer.toByteArray());
        return merged.getMethod(handler.getName(), Minecraft.class, CallbackInfo.class);
    }
}
