/*
 * Stand-in for RMI-Lite, which no registry serves here. It holds the members VOClient calls, and
 * the publish call the PLASTIC hub stand-in makes itself reachable with. Calls really cross
 * processes, with Java RMI on the loopback address: a looked-up interface becomes a proxy whose
 * calls run in the process that published it, and an object of an exported interface given as an
 * argument is called back in the process it lives in.
 */
package net.ladypleaser.rmilite;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

public class Client {

	/**
	 * The one remote type: a method of an interface, called by name on an object of another
	 * process.
	 */
	public interface Invoker extends Remote {
		public Object invoke(String method, Class<?>[] types, Object[] args) throws RemoteException;
	}

	// Every socket RMI listens on here is bound to the loopback address only.
	private static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

	// Keeps the exported objects from being collected while other processes hold them.
	private static final List<Invoker> exported = new ArrayList<Invoker>();

	static {
		// The address written into the references handed to other processes.
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
	}

	private String host;
	private int port;
	private List<Class<?>> callbackInterfaces = new ArrayList<Class<?>>();

	/**
	 * @param host the host of the process that published the interfaces
	 * @param port the port of its registry
	 */
	public Client(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Objects of this interface given as arguments are called back where they live instead of
	 * being copied.
	 */
	public void exportInterface(Class<?> type) {
		callbackInterfaces.add(type);
	}

	/**
	 * @return a proxy of the object published under the name of this interface
	 */
	public Object lookup(Class<?> type) throws RemoteException, NotBoundException {
		Invoker remote = (Invoker) LocateRegistry.getRegistry(host, port).lookup(type.getName());
		return proxy(type, remote, callbackInterfaces);
	}

	/**
	 * Publishes the target under the name of the interface, in a registry on that loopback port.
	 * 
	 * @return the registry, to unexport when the target stops
	 */
	public static Registry publish(int port, Class<?> type, Object target) throws RemoteException {
		Registry registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
		registry.rebind(type.getName(), export(type, target, new ArrayList<Class<?>>()));
		return registry;
	}

	private static Invoker export(final Class<?> type, final Object target, final List<Class<?>> callbacks) throws RemoteException {
		Invoker invoker = new Invoker() {
			public Object invoke(String method, Class<?>[] types, Object[] args) throws RemoteException {
				try {
					Object[] local = args == null ? null : args.clone();
					for (int i = 0; local != null && i < local.length; i++) {
						if (local[i] instanceof Invoker)
							local[i] = proxy(types[i], (Invoker) local[i], callbacks);
					}
					return type.getMethod(method, types).invoke(target, local);
				} catch (InvocationTargetException ite) {
					throw new RemoteException(method + " failed", ite.getCause());
				} catch (ReflectiveOperationException roe) {
					throw new RemoteException(method + " cannot be called", roe);
				}
			}
		};
		synchronized (exported) {
			exported.add(invoker);
		}
		return (Invoker) UnicastRemoteObject.exportObject(invoker, 0, null, LOOPBACK);
	}

	private static Object proxy(Class<?> type, final Invoker remote, final List<Class<?>> callbacks) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class)
					return method.invoke(this, args);
				Object[] sent = args == null ? null : args.clone();
				for (int i = 0; sent != null && i < sent.length; i++) {
					for (Class<?> callback : callbacks) {
						if (callback.isInstance(sent[i])) {
							sent[i] = export(callback, sent[i], callbacks);
							break;
						}
					}
				}
				return remote.invoke(method.getName(), method.getParameterTypes(), sent);
			}
		});
	}
}
