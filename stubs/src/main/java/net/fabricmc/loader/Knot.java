package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.util.*;
import org.junit.jupiter.api.extension.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

/**
 * Stand-in for the Fabric mod loader: boots the real Mixin with itself as Mixin's service, hands Mixin the mixin
 * configs that each fabric.mod.json on the class path lists, and defines game and mod classes through Mixin's
 * transformer. Its main method starts the host example, net.minecraft.Main.
 */
public class Knot extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
	private static final ClassLoader PARENT = Knot.class.getClassLoader();
	private static final List<String> SHARED = List.of("java", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.",
			"com.google.", "org.slf4j.", "org.junit.", "org.opentest4j.", "net.fabricmc.loader.");
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
	private static IConsumer<Phase> phases;
	private static IMixinTransformer transformer;

	public static void main(String[] args) throws Throwable {
		invoke(launch().loadClass("net.minecraft.Main").getMethod("main", String[].class), null, (Object) args);
	}

	/** Boots Mixin on the first call; each call returns a new class loader for the game and its mods. */
	public static synchronized ClassLoader launch() throws IOException {
		if (transformer == null) {
			MixinBootstrap.init();
			for (URL mod : Collections.list(PARENT.getResources("fabric.mod.json"))) {
				try (InputStreamReader reader = new InputStreamReader(mod.openStream())) {
					// Each mixins entry is read as a plain string. Fabric's loader also takes an
					// object that names the config and its side; getAsString throws on such an
					// entry here.
					for (JsonElement config : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("mixins")) {
						Mixins.addConfiguration(config.getAsString());
					}
				}
			}
			phases.accept(Phase.DEFAULT);
			transformer = ((Knot) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
		}
		// Each call builds a separate class loader, so each test gets fresh game classes and
		// static state. Fabric's loader keeps one game class loader for the whole run.
		return new ClassLoader(PARENT) {
			// Child first, but for Java, Mixin's own classes, ASM, Gson, slf4j, JUnit and this loader.
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null) return loaded;
					if (SHARED.stream().anyMatch(name::startsWith) && !name.startsWith("org.spongepowered.asm.synthetic.")) {
						return PARENT.loadClass(name);
					}
					byte[] bytes;
					try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
						bytes = in == null ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
								: transformer.transformClassBytes(name, name, in.readAllBytes());
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
					if (bytes == null) throw new ClassNotFoundException(name);
					return defineClass(name, bytes, 0, bytes.length);
				}
			}
		};
	}

	private static void invoke(Method method, Object target, Object... args) throws Throwable {
		method.setAccessible(true);
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** JUnit extension: runs each test method on an instance of its class loaded by a new game class loader. */
	public static final class Tests implements InvocationInterceptor {
		@Override
		public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
				ExtensionContext extension) throws Throwable {
			invocation.skip();
			Class<?> test = launch().loadClass(context.getTargetClass().getName());
			Constructor<?> constructor = test.getDeclaredConstructor();
			constructor.setAccessible(true);
			invoke(test.getDeclaredMethod(context.getExecutable().getName()), constructor.newInstance());
		}
	}

	@Override
	public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
		super.wire(phase, phaseConsumer);
		phases = phaseConsumer;
	}

	@Override public String getName() { return "Knot stand-in"; }
	@Override public boolean isValid() { return true; }
	@Override public IClassProvider getClassProvider() { return this; }
	@Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
	@Override public ITransformerProvider getTransformerProvider() { return null; }
	@Override public IClassTracker getClassTracker() { return null; }
	@Override public IMixinAuditTrail getAuditTrail() { return null; }
	@Override public Collection<String> getPlatformAgents() { return List.of(); }
	@Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
	@Override public InputStream getResourceAsStream(String name) { return PARENT.getResourceAsStream(name); }

	@Override @Deprecated public URL[] getClassPath() { return new URL[0]; }
	@Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
	/**
	 * Mixin's class lookups go to the parent loader here, so the classes come back without mixins
	 * applied. Fabric resolves them through the game's own class loader.
	 */
	@Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, PARENT); }
	@Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }

	@Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
	@Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException { return getClassNode(name, transform, 0); }

	@Override
	public ClassNode getClassNode(String name, boolean transform, int readerFlags) throws ClassNotFoundException, IOException {
		try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) throw new ClassNotFoundException(name);
			ClassNode node = new ClassNode();
			new ClassReader(in).accept(node, readerFlags);
			return node;
		}
	}

	private record Key(String name) implements IPropertyKey {}

	@Override public IPropertyKey resolveKey(String name) { return new Key(name); }
	@Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
	@Override public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
	@Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T fallback) { return (T) PROPERTIES.getOrDefault(key, fallback); }
	@Override public String getPropertyString(IPropertyKey key, String fallback) { return Objects.toString(PROPERTIES.get(key), fallback); }
}
