/*
 * Exposes the createPdfData method of MMJPdfExportProxy to JavaScript through the Kroll binding
 * table. The constructor reserves the method name with a null entry. getBinding builds the
 * KrollMethod the first time that name is looked up, caches it, and hands every other name to the
 * superclass. When called, the method requires four arguments, converts each JavaScript value to
 * the Java type the proxy expects and records it on the invocation. It then calls the proxy on the
 * UI thread and converts the returned TiBlob back for JavaScript.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class MMJPdfExportProxyBindingGen extends KrollProxyBindingGen {
  private static final String TAG = "MMJPdfExportProxyBindingGen";
  private static final String SHORT_API_NAME = "MMJPdfExport";
  private static final String FULL_API_NAME = "Mmjmineditormodule.MMJPdfExport";
  private static final String ID = "com.velrelor.sevennotesmini.MMJPdfExportProxy";

  private static final String METHOD_createPdfData = "createPdfData";

  /**
   * The null value registers the name before its KrollMethod exists; getBinding treats null as
   * "not built yet".
   */
  public MMJPdfExportProxyBindingGen() {
    // Preload methods
    bindings.put(METHOD_createPdfData, null);
  }

  public void bindContextSpecific(KrollBridge krollBridge, KrollProxy krollProxy)
  {
  }

  public Object getBinding(String name)
  {
    // After the first lookup this returns the cached KrollMethod, so each later lookup reuses one
    // instance.
    Object result = bindings.get(name);
    if (result != null) {
      return result;
    }

    if (name.equals(METHOD_createPdfData))
    {
    	KrollMethod method = new KrollMethod(METHOD_createPdfData)
    	{
    		public Object invoke(KrollInvocation invocation, Object[] args)
    			throws Exception
    		{
    			// A call with fewer than four arguments fails here, before any argument is
    			// converted or added to the invocation.
    			KrollBindingUtils.assertRequiredArgs(args, 4, METHOD_createPdfData);
    			Object localResult, converted;
    			KrollConverter converter = KrollConverter.getInstance();
    			KrollArgument proxyArg;
    			proxyArg = new KrollArgument("proxy");
    			proxyArg.setOptional(false);
    			// If the converted value is not a TextViewProxy, the cast below fails and is
    			// rethrown as an IllegalArgumentException naming the argument and the method.
    			converted = KrollConverter.getInstance().convertJavascript(invocation, args[0], com.velrelor.sevennotesmini.TextViewProxy.class);
    			com.velrelor.sevennotesmini.TextViewProxy proxy;
    			try {
    				proxy = (com.velrelor.sevennotesmini.TextViewProxy)converted;
    			} catch (ClassCastException e) {
    				throw new IllegalArgumentException("Expected com.velrelor.sevennotesmini.TextViewProxy type for argument \"proxy\" in \"" + METHOD_createPdfData + "\", but got " + converted);
    			}
    			proxyArg.setValue(proxy);
    			invocation.addArgument(proxyArg);
    			KrollArgument docTitleArg;
    			docTitleArg = new KrollArgument("docTitle");
    			docTitleArg.setOptional(false);
    			converted = KrollConverter.getInstance().convertJavascript(invocation, args[1], java.lang.String.class);
    			java.lang.String docTitle;
    			try {
    				docTitle = (java.lang.String)converted;
    			} catch (ClassCastException e) {
    				throw new IllegalArgumentException("Expected java.lang.String type for argument \"docTitle\" in \"" + METHOD_createPdfData + "\", but got " + converted);
    			}
    			docTitleArg.setValue(docTitle);
    			invocation.addArgument(docTitleArg);
    			KrollArgument drawLineArg;
    			drawLineArg = new KrollArgument("drawLine");
    			drawLineArg.setOptional(false);
    			converted = KrollConverter.getInstance().convertJavascript(invocation, args[2], java.lang.Boolean.class);
    			boolean drawLine;
    			try {
    				// The cast and the unboxing to a primitive both sit inside the try, so a value
    				// that is not a Boolean is reported with the argument name.
    				drawLine = (java.lang.Boolean)converted;
    			} catch (ClassCastException e) {
    				throw new IllegalArgumentException("Expected Boolean type for argument \"drawLine\" in \"" + METHOD_createPdfData + "\", but got " + converted);
    			}
    			drawLineArg.setValue(drawLine);
    			invocation.addArgument(drawLineArg);
    			KrollArgument pdfFitModeArg;
    			pdfFitModeArg = new KrollArgument("pdfFitMode");
    			pdfFitModeArg.setOptional(false);
    			converted = KrollConverter.getInstance().convertJavascript(invocation, args[3], java.lang.Boolean.class);
    			boolean pdfFitMode;
    			try {
    				pdfFitMode = (java.lang.Boolean)converted;
    			} catch (ClassCastException e) {
    				throw new IllegalArgumentException("Expected Boolean type for argument \"pdfFitMode\" in \"" + METHOD_createPdfData + "\", but got " + converted);
    			}
    			pdfFitModeArg.setValue(pdfFitMode);
    			invocation.addArgument(pdfFitModeArg);
    			// The cast relies on this binding being used with MMJPdfExportProxy, the class
    			// that getProxyClass reports. The four values are passed in the same order they
    			// were read from args.
    			TiBlob retVal = ((MMJPdfExportProxy)invocation.getProxy()).createPdfData(proxy,docTitle,drawLine,pdfFitMode);
    			localResult = retVal;
    			// The TiBlob is passed back through the converter so the JavaScript caller
    			// receives a script-side value rather than a raw Java object.
    			return converter.convertNative(invocation, localResult);
    		}
    	};
    	// Marks the call to run on the UI thread.
    	method.setRunOnUiThread(true);
    	bindings.put(METHOD_createPdfData, method);
    	return method;
    }


	// Names other than createPdfData resolve through the superclass bindings.
	return super.getBinding(name);
  }

  /**
   * Returns null because this binding describes a proxy, not a module, as isModule also reports.
   */
  @Override public KrollModule newInstance(TiContext context) { return null; }

  public String getAPIName() { return FULL_API_NAME; }
  public String getShortAPIName() { return SHORT_API_NAME; }
  public String getId() { return ID; }
  public Class<? extends KrollProxy> getProxyClass() { return MMJPdfExportProxy.class; }
  public boolean isModule() { return false; }
}
