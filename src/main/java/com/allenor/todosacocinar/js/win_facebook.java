/*
 * Builds a Titanium window that shows the user's Facebook login status and lets them publish the
 * first stored recipe to their Facebook feed. One class stands for five script functions.
 * functionId picks which one runs: 0 for the top-level script body, and 1 to 4 for
 * updateLoginStatus, the FQL result callback, the publish-button click handler and the feed-dialog
 * callback. call dispatches on that id. The script body runs first: it includes a library,
 * configures Titanium.Facebook, binds the window, label and buttons as script variables, and
 * registers updateLoginStatus for login and logout before calling it once. Each handler is created
 * with a parent scope, so its name lookups reach the creating function's variables and then the
 * script scope.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Runs as a Script through exec for the top-level body, and as a Callable function through call
 * for the four handlers; each handler is a separate instance with its own functionId.
 */
public class win_facebook extends NativeFunction implements Script
{
	/**
	 * Layout numbers shared by the widgets: the label sits at top 10, the login button at 50 with
	 * height 30 (ending at 80), and the publish button at 90 with height 40 (ending at 130), so
	 * the three stack downward; width 300 serves both the label and the login button.
	 */
	private static Integer width = new Integer(300);
	private static Integer labelTop = new Integer(10);
	private static Integer buttonWidth = new Integer(200);
	private static Integer buttonHeight = new Integer(40);
	private static Integer buttonTop = new Integer(90);
	private static Integer fbTop = new Integer(50);
	private static Integer fbHeight = new Integer(30);
	/**
	 * Set once in a constructor and never reassigned; it selects both the body call runs and the
	 * names and counts the metadata methods report.
	 */
	private int functionId;
	
	/**
	 * Top-level script body, reached through exec or main with functionId 0; builds the UI, wires
	 * the handlers and ends by calling updateLoginStatus.
	 */
	private static Object runScript(win_facebook self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// initScript declares the six script variables that getParamOrVarName lists for id 0 in
		// scope before any statement runs, so each bind/setName pair below finds its variable
		// there.
		ScriptRuntime.initScript(self, thisObj, cx, scope, false);
		
		// UpdateLoginStatus: 	
		// This function queries Facebook to get the user's name and change the 
		// label that shows the login status	
		win_facebook updateLoginStatusFunction = new win_facebook(scope, cx, 1);
		// Type 1 binds the new function into scope under getFunctionName, which returns
		// "updateLoginStatus" for id 1; both event listeners and the final callName0 look it up by
		// that exact string.
		OptRuntime.initFunction(updateLoginStatusFunction, 1, scope, cx);
		
		
		// Library inclusion
		// lastStoredScriptable returns the receiver saved by the preceding getPropFunctionAndThis.
		// Java evaluates arguments left to right, so it must be the argument right after that
		// lookup, with no other function-and-this lookup in between. Every call below depends on
		// this.
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"),"include", cx, scope),ScriptRuntime.lastStoredScriptable(cx) , "libreria.js", cx,scope );
			
			
						
		// Main Window
		ScriptRuntime.setName(
		ScriptRuntime.bind(cx, scope, "win"),
		ScriptRuntime.getObjectProp(
		ScriptRuntime.getObjectProp(
		ScriptRuntime.name(cx, scope, "Titanium"),
		"UI", cx, scope),
		"currentWindow", cx, scope),
		cx, scope, "win");           
			
		//custom initialization for facebook library		
		ScriptRuntime.setObjectProp(
		ScriptRuntime.getObjectProp(
		ScriptRuntime.name(cx, scope, "Titanium"),
		"Facebook", cx, scope),
		"appid", "YOUR_FACEBOOK_APP_ID", cx);       
		
		// Set Permissions on facebook
		ScriptRuntime.setObjectProp(
		ScriptRuntime.getObjectProp(
		ScriptRuntime.name(cx, scope, "Titanium"),
		"Facebook", cx, scope),
		"permissions",
		OptRuntime.newArrayLiteral(new Object[]{"publish_stream"}, null, 0, cx, scope)
		, cx);		
		
		// Add event listeners for facebook when the user logs in
		OptRuntime.call2(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.getObjectProp(
			ScriptRuntime.name(cx, scope, "Titanium"),
			"Facebook", cx, scope),
			"addEventListener", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			"login",
			ScriptRuntime.name(cx, scope, "updateLoginStatus")             ,
			cx, scope 
		);   
		
		// Add event listeners for facebook when the user logs out
		OptRuntime.call2(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.getObjectProp(
			ScriptRuntime.name(cx, scope, "Titanium"),
			"Facebook", cx, scope),
			"addEventListener", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			"logout",
			ScriptRuntime.name(cx, scope, "updateLoginStatus")             ,
			cx, scope 
		);  
		
		// Get all the properties of a recipe
		ScriptRuntime.setName(
		ScriptRuntime.bind(cx, scope, "receta_facebook"),
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.getObjectProp(
			ScriptRuntime.getObjectProp(
			ScriptRuntime.name(cx, scope, "Titanium"),
			"App", cx, scope),
			"Properties", cx, scope),
			"getList", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			"receta_compartir",
			cx, scope
		),
		cx, scope, "receta_facebook");
		
		
		// Set the window title
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.name(cx, scope, "win"),
			"setTitle", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			(ScriptRuntime.add("Publicar Receta:", ScriptRuntime.getObjectProp(
			ScriptRuntime.getObjectElem(
			ScriptRuntime.name(cx, scope, "receta_facebook"),
			OptRuntime.zeroObj, cx, scope),
			"titulo", cx, scope)))
			, cx,scope
		);    
		
		// Create a label to show the "login status"
		ScriptRuntime.setName(
		ScriptRuntime.bind(cx, scope, "lbl_usuario"),
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.getObjectProp(
			ScriptRuntime.name(cx, scope, "Ti"),
			"UI", cx, scope),
			"createLabel", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			ScriptRuntime.newObjectLiteral(
			new Object[]{"text", "height", "width", "top", "color", "textAlign"},
			new Object[]{"", "auto", width, labelTop, "#000", "center"},
			new int[]{0, 0, 0, 0, 0, 0}, cx, scope
			)
			, cx, scope 
		),
		cx, scope, "lbl_usuario");  
		
 
		// Add label to main window
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.name(cx, scope, "win"),
			"add", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			ScriptRuntime.name(cx, scope, "lbl_usuario")                      ,
			cx, scope	
		);   
		
		// Create a button for posting the recipe
		ScriptRuntime.setName(
			ScriptRuntime.bind(cx, scope, "btn_publicar"),
			OptRuntime.call1(
				ScriptRuntime.getPropFunctionAndThis(
				ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, scope, "Ti"),
				"UI", cx, scope),
				"createButton", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(
				new Object[]{"title", "color", "backgroundColor", "borderStyle", "width", "height", "top"},
				new Object[]{"Publicar receta", "#fff", "#3b5998", ScriptRuntime.getObjectProp(
				ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, scope, "Titanium"),
				"UI", cx, scope),
				"INPUT_BORDERSTYLE_ROUNDED", cx, scope), buttonWidth, buttonHeight,buttonTop},
				new int[]{0, 0, 0, 0, 0, 0, 0}, cx, scope
				)
				, cx, scope 
			),
			cx, scope, "btn_publicar");   		
		
		// Add button to main window
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.name(cx, scope, "win"),
			"add", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			ScriptRuntime.name(cx, scope, "btn_publicar")                                          ,
			cx, scope
		);       
								
		// Create the Facebook connection button
		ScriptRuntime.setName(
			ScriptRuntime.bind(cx, scope, "fbButton"),
			OptRuntime.call1(
				ScriptRuntime.getPropFunctionAndThis(
				ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, scope, "Titanium"),
				"Facebook", cx, scope),
				"createLoginButton", cx, scope),
				ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(
				new Object[]{"style", "top", "height", "width"},
				new Object[]{"wide", fbTop, fbHeight, width},
				new int[]{0, 0, 0, 0}, cx, scope
				)
								, cx, scope 
			),
			cx, scope, "fbButton");    
		
		// Add button to the window
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.name(cx, scope, "win"),
			"add", cx, scope),
			ScriptRuntime.lastStoredScriptable(cx),
			ScriptRuntime.name(cx, scope, "fbButton")                                              ,
			cx, scope	
		);   	

		// Associate one callback function to the button's click event
		Callable addListener = ScriptRuntime.getPropFunctionAndThis(
				ScriptRuntime.name(cx, scope, "btn_publicar"),
				"addEventListener", cx, scope);
		// Read right after the addEventListener lookup, before the handler is constructed, so the
		// stored receiver is still the publish button.
		Scriptable button = ScriptRuntime.lastStoredScriptable(cx);
		// Built with the script scope as parent, so onPublishClick's activation chains to script
		// variables such as receta_facebook.
		win_facebook clickHandler = new win_facebook(scope, cx, 3);
		OptRuntime.call2(addListener, button, "click", clickHandler, cx, scope);
		
		// Runs the status check once at startup so the label is filled before any login or logout
		// event fires; the script's result is what this returns, undefined.
		return OptRuntime.callName0("updateLoginStatus", cx, scope);
	}

	/**
	 * Handler for id 1: sets the label to a not-connected message, or sends an FQL query whose
	 * callback (id 2) later fills in the user's name.
	 */
	private static Object updateLoginStatus(win_facebook self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// The activation gets the one variable declared for id 1, query, so the bind below finds
		// it here and each call keeps its own query.
		Scriptable activation = ScriptRuntime.createFunctionActivation(self, 
				self.getParentScope(), args);
		
		// Must be paired with exitActivationFunction; the finally block makes that pairing hold
		// even when the Facebook request throws.
		ScriptRuntime.enterActivationFunction(cx, activation);
		try
		{			
			// Check whether the user is logged in to Facebook
			if(!ScriptRuntime.toBoolean(
			ScriptRuntime.getObjectPropNoWarn(
			ScriptRuntime.getObjectProp(
			ScriptRuntime.name(cx, activation, "Titanium"),
			"Facebook", cx, activation),
			"loggedIn", cx)))
			{
				// Reached when loggedIn converts to false, which covers undefined and null as well
				// as false.
				ScriptRuntime.setObjectProp(
					ScriptRuntime.name(cx, activation, "lbl_usuario"),
					"text",
					"No estas conectado", cx);																		   // Not logged in: show the 'not connected' message
			}
			else
			{
				// Save the query
				ScriptRuntime.setName(
					ScriptRuntime.bind(cx, activation, "query"),
					(ScriptRuntime.add("select uid,name from user where uid == ", ScriptRuntime.getObjectProp(
					ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, activation, "Titanium"),
					"Facebook", cx, activation),
					"uid", cx, activation)))
					, cx, activation, "query");
							
				// Send the query to the facebook API							
				Callable request = ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, activation, "Titanium"),
					"Facebook", cx, activation),
					"request", cx, activation);
				// Taken before requestArgs is built so that no later lookup replaces the stored
				// Facebook receiver.
				Scriptable facebook = ScriptRuntime.lastStoredScriptable(cx);
				// For uid 12345 the arguments are "fql.query", an object whose query is "select
				// uid,name from user where uid == 12345", and the callback.
				Object[] requestArgs = new Object[3];
				requestArgs[0] = "fql.query";
				requestArgs[1] = ScriptRuntime.newObjectLiteral(
					new Object[]{"query"},
					new Object[]{ScriptRuntime.name(cx, activation, "query")},
					new int[]{0}, cx, activation
					);
				// Parented to this call's activation, so onLoginResult's name lookups pass through
				// it before reaching the script scope.
				win_facebook callback = new win_facebook(activation, cx, 2);
				requestArgs[2] = callback;
				OptRuntime.callN(request, facebook, requestArgs, cx, activation);  
			} // end if
	       // The logged-in branch sets no label text here; the text arrives only when the request
	       // invokes the callback.
	       return Undefined.instance;
		}
		finally
		{
			ScriptRuntime.exitActivationFunction(cx);	
		}
	}

	// Callback of the FQL request: shows the name of the
	// logged-in user in the 'login status' label
	private static Object onLoginResult(win_facebook self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// This function has no activation of its own. r and row stay Java locals, and name
		// lookups start at updateLoginStatus's activation.
		Scriptable activation = self.getParentScope();
		// Pads to one argument so that a callback with no arguments yields r as undefined instead
		// of an index error.
		Object[] _params = (args.length < 1) ? ScriptRuntime.padArguments(args, 1) : args;
		Object r = _params.length > 0 ? _params[0] : Undefined.instance;
		// JSON.parse turns r.result, a JSON text, into an array, and element 0 is the first row;
		// an empty array gives undefined, and reading name off it then raises a script error.
		Object row = ScriptRuntime.getObjectElem(
			OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(
			ScriptRuntime.name(cx, activation, "JSON"),
			"parse", cx, activation),
			ScriptRuntime.lastStoredScriptable(cx),
			ScriptRuntime.getObjectProp(r, "result", cx, activation),
			cx, activation
			),
			OptRuntime.zeroObj, cx, activation);
		// For a row whose name is N, the label reads "Estas conectado como: N".
		ScriptRuntime.setObjectProp(
			ScriptRuntime.name(cx, activation, "lbl_usuario"),
			"text",
			ScriptRuntime.add("Estas conectado como: ", ScriptRuntime.getObjectProp(row, "name", cx, activation)), cx);     // Update the 'login status' label
		return Undefined.instance;
	}

	// This functions is used to validate the user login and
	// compose the post for Facebook
	private static Object onPublishClick(win_facebook self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// The activation for id 3 declares descripcion_facebook (index 0) and data_publish (index
		// 1), so both are local to each click.
		Scriptable activation = ScriptRuntime.createFunctionActivation(
			self, self.getParentScope(), args);
		// Paired with exitActivationFunction in the finally block, which also runs if the dialog
		// call throws.
		ScriptRuntime.enterActivationFunction(cx, activation);
		try
		{
			// Loose equality: false, 0 and "" take the alert branch, but undefined and null do not
			// equal false and go on to publishing, unlike the toBoolean test in updateLoginStatus.
			if (ScriptRuntime.eq(
				ScriptRuntime.getObjectProp(
				ScriptRuntime.getObjectProp(
				ScriptRuntime.name(cx, activation, "Titanium"),
				"Facebook", cx, activation),
				"loggedIn", cx, activation), Boolean.FALSE)
			)
			{
				// createAlertDialog returns the dialog object, and callProp0 then calls show on
				// that object.
				OptRuntime.callProp0(
				OptRuntime.call1(
					ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, activation, "Ti"),
					"UI", cx, activation),
					"createAlertDialog", cx, activation),
					ScriptRuntime.lastStoredScriptable(cx),
					ScriptRuntime.newObjectLiteral(
						new Object[]{"title", "message"},
						new Object[]{"Facebook", "Tiene que conectarse a facebook antes de publicar"},
						new int[]{0, 0}, cx, activation
					),
					cx, activation
				),
				"show", cx, activation
				);

			}
			else
			{
				// Starting from "" matters because adding text to the activation's initial
				// undefined would begin the result with the text "undefined".
				ScriptRuntime.setName(
					ScriptRuntime.bind(cx, activation, "descripcion_facebook"),
					"", cx, activation, "descripcion_facebook"); 
								
				// Comparison with "" is loose, so 0 is skipped as well; a missing field is
				// undefined, which does not equal "", so it is appended as the text "undefined".
				if (!ScriptRuntime.eq(
					ScriptRuntime.getObjectProp(
					ScriptRuntime.getObjectElem(
					ScriptRuntime.name(cx, activation, "receta_facebook"),
					OptRuntime.zeroObj, cx, activation),
					"descripcion", cx, activation), "")
				)
					ScriptRuntime.setName(
						ScriptRuntime.bind(cx, activation, "descripcion_facebook"),
						(ScriptRuntime.add(ScriptRuntime.name(cx, activation, "descripcion_facebook"),
					     ScriptRuntime.add((Object) (ScriptRuntime.add("<b>Descripción:</b> ", ScriptRuntime.getObjectProp(
					 	 ScriptRuntime.getObjectElem(
					 	 ScriptRuntime.name(cx, activation, "receta_facebook"),
					 	 OptRuntime.zeroObj, cx, activation),
					     "descripcion", cx, activation))),
					"    "), cx))
					, cx, activation, "descripcion_facebook");
				
				// With descripcion "Rica" and preparacion "Hervir", the text becomes
				// "<b>Descripción:</b> Rica" followed by four spaces and "<b>Preparación:</b>
				// Hervir"; the four spaces separate the two parts.
				if (!ScriptRuntime.eq(
					ScriptRuntime.getObjectProp(
					ScriptRuntime.getObjectElem(
					ScriptRuntime.name(cx, activation, "receta_facebook"),
					OptRuntime.zeroObj, cx, activation),
					"preparacion", cx, activation), "")
					)
					ScriptRuntime.setName(
					ScriptRuntime.bind(cx, activation, "descripcion_facebook"),
					ScriptRuntime.add(ScriptRuntime.name(cx, activation, "descripcion_facebook"),
					(ScriptRuntime.add("<b>Preparación:</b> ", ScriptRuntime.getObjectProp(
					 ScriptRuntime.getObjectElem(
					 ScriptRuntime.name(cx, activation, "receta_facebook"),
					 OptRuntime.zeroObj, cx, activation),
					"preparacion", cx, activation)))
					, cx), cx, activation, "descripcion_facebook");
								
				// Several parameters to add to the post                               
				ScriptRuntime.setName(
			    	ScriptRuntime.bind(cx, activation, "data_publish"),
					(ScriptRuntime.newObjectLiteral(
					    new Object[]{"name", "link", "caption", "description", "picture", "properties"},
					    new Object[]{ScriptRuntime.getObjectProp(
							ScriptRuntime.getObjectElem(
							ScriptRuntime.name(cx, activation, "receta_facebook"),
							OptRuntime.zeroObj, cx, activation),
							"titulo", cx, activation),
						(ScriptRuntime.add("http://www.recipes.example/index.php?pag=receta&id=",ScriptRuntime.getObjectProp(
						ScriptRuntime.getObjectElem(
						ScriptRuntime.name(cx, activation, "receta_facebook"),
						OptRuntime.zeroObj, cx, activation),
						"id", cx, activation))),
						ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(
	                           (Object) ScriptRuntime.add("<b>Personas</b>:  ", ScriptRuntime.getObjectProp(
	                            ScriptRuntime.getObjectElem(
	    	                    ScriptRuntime.name(cx, activation, "receta_facebook"),
	        		             OptRuntime.zeroObj, cx, activation),
	            		         "personas", cx, activation)),
	                      "   <b>Tiempo</b>:  "), ScriptRuntime.getObjectProp(
	                      ScriptRuntime.getObjectElem(
	                      ScriptRuntime.name(cx, activation, "receta_facebook"),
	                      OptRuntime.zeroObj, cx, activation),
	                      "tiempo", cx, activation), cx),
	            "   <b>Dificultad</b>:  "), ScriptRuntime.getObjectProp(
	            ScriptRuntime.getObjectElem(
	            ScriptRuntime.name(cx, activation, "receta_facebook"),
	            OptRuntime.zeroObj, cx, activation),
	            "dificultad", cx, activation), cx),
	            "   <b>Ingredientes</b>:  "), ScriptRuntime.getObjectProp(
	            ScriptRuntime.getObjectElem(
	            ScriptRuntime.name(cx, activation, "receta_facebook"),
	            OptRuntime.zeroObj, cx, activation),
	            "ingredientes", cx, activation), cx),
				ScriptRuntime.name(cx, activation, "descripcion_facebook"),
				"http://www.recipes.example/facebook/logo.gif",
				(ScriptRuntime.newObjectLiteral(
				new Object[]{"Consulta más recetas en"},
				new Object[]{"http://www.recipes.example"},
				new int[]{0}, cx, activation
				))
					}, 
					new int[]{0, 0, 0, 0, 0, 0}, cx, activation
					)),
					cx, activation, "data_publish");
					
				// This executes the dialog for posting in Facebook
				Callable dialog = ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, activation, "Titanium"),
					"Facebook", cx, activation),
					"dialog", cx, activation);
				// Taken before dialogArgs is built so that the stored receiver is still
				// Titanium.Facebook.
				Scriptable facebook = ScriptRuntime.lastStoredScriptable(cx);
				// data_publish uses the recipe's titulo as name and the site link with the recipe
				// id appended; its caption reads, for 4 people and 30 minutes, "<b>Personas</b>:
				// 4   <b>Tiempo</b>:  30" and goes on with dificultad and ingredientes in the same
				// pattern.
				Object[] dialogArgs = new Object[3];
				dialogArgs[0] = "feed";
				dialogArgs[1] = ScriptRuntime.name(cx, activation, "data_publish");
				// Parented to the click's activation so onDialogResult resolves Ti through it and
				// then through the script scope.
				win_facebook dialogHandler = new win_facebook(activation, cx, 4);
				dialogArgs[2] = dialogHandler;
				OptRuntime.callN(dialog, facebook, dialogArgs, cx, activation);           						
			} //end if
			
			return Undefined.instance;
		}
		finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	/**
	 * Handler for id 4: reports one of three outcomes of the feed dialog in an alert.
	 */
	private static Object onDialogResult(win_facebook self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// No activation of its own; e stays a Java local, and name lookups start at the click
		// handler's activation.
		Scriptable activation = self.getParentScope();
		// Padding gives e as undefined when the dialog calls back with no arguments.
		Object[] _params = (args.length < 1) ? ScriptRuntime.padArguments(args, 1) : args;
		Object e = _params.length > 0 ? _params[0] : Undefined.instance;
		// The branches are checked in order: a falsy success shows e.error; otherwise, if result
		// and data are both falsy, the post counts as cancelled; if either is truthy, it counts as
		// published.
		if (!ScriptRuntime.toBoolean(
		ScriptRuntime.getObjectPropNoWarn(e, "success", cx)))
			OptRuntime.callProp0(
	            OptRuntime.call1(
	                ScriptRuntime.getPropFunctionAndThis(
	                    ScriptRuntime.getObjectProp(
	                        ScriptRuntime.name(cx, activation, "Ti"),
	                        "UI", cx, activation),
	                    "createAlertDialog", cx, activation),
	                ScriptRuntime.lastStoredScriptable(cx),
	                ScriptRuntime.newObjectLiteral(
	                    new Object[]{"title", "message"},
	                    new Object[]{"Facebook", (ScriptRuntime.add("Error: ", ScriptRuntime.getObjectProp(
	                        e,
	                        "error", cx, activation)))},													//Give error message
	                    new int[]{0, 0}, cx, activation
	                ),
	                cx, activation
	            ),
	            "show", cx,activation
            );
		else
			if (!ScriptRuntime.toBoolean(
			ScriptRuntime.getObjectProp(e, "result", cx, activation)) &&
			!ScriptRuntime.toBoolean(
			ScriptRuntime.getObjectProp(e, "data", cx, activation)))
					OptRuntime.callProp0(
	                    OptRuntime.call1(
	                        ScriptRuntime.getPropFunctionAndThis(
	                            ScriptRuntime.getObjectProp(
	                                ScriptRuntime.name(cx, activation, "Ti"),
	                                "UI", cx, activation),
	                            "createAlertDialog", cx, activation),
	                        ScriptRuntime.lastStoredScriptable(cx),
	                        ScriptRuntime.newObjectLiteral(
	                            new Object[]{"title", "message"},
	                            new Object[]{"Facebook", "Publicación cancelada"},																// In case it is closed, show post cancelled
	                            new int[]{0, 0}, cx, activation
	                        ),
	                        cx, activation
	                    ),
	                    "show", cx, activation
	                );
		else
			OptRuntime.callProp0(
					OptRuntime.call1(
						ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.getObjectProp(
								ScriptRuntime.name(cx, activation, "Ti"),
								"UI", cx, activation),
							"createAlertDialog", cx, activation),
						ScriptRuntime.lastStoredScriptable(cx),
						ScriptRuntime.newObjectLiteral(
							new Object[]{"title", "message"},
							new Object[]{"Facebook", "Su receta ha sido publicada"},															// If it posts correctly, show 'you're recipe has been published'
							new int[]{0, 0}, cx, activation
							),
						cx, activation
						),
					"show", cx, activation
					);
		// Every branch ends here; the handler's return value is always undefined.
		return Undefined.instance;
	}

	/**
	 * Builds the id-0 instance used by main; no scope or prototype is set here, and it runs as a
	 * script through exec.
	 */
	public win_facebook()
	{
		this.functionId = 0;
	}
	
	/**
	 * Ids 2, 3 and 4 each have a helper; 1 and any other id go to initUpdate.
	 */
	public win_facebook(Scriptable scope, Context cx, int id)
	{
		this.functionId = id;
		switch (functionId)
		{
			case 2:
				initCallback(cx, scope);
				break;
			case 3:
				initClickHandler(cx, scope);
				break;
			case 4:
				initDialogHandler(cx, scope);
				break;
			default:
				initUpdate(cx, scope);
				break;
  		}
	}

    /**
     * Each of the four helpers makes the same initScriptFunction call, which sets the parent scope
     * and the function prototype.
     */
    private final void initUpdate(Context cx, Scriptable scope)
    {
       initScriptFunction(cx, scope);
    }
    
    private final void initCallback(Context cx, Scriptable scope)
    {
       initScriptFunction(cx, scope);
    }
    
    private final void initClickHandler(Context cx, Scriptable scope)
    {
       initScriptFunction(cx, scope);
    }
    
    private final void initDialogHandler(Context cx, Scriptable scope)
    {
       initScriptFunction(cx, scope);
    }
    
    public static void main(String[] args)
	{
	   // Hands the id-0 script to the Titanium runner, which runs the top-level body.
	   TiScriptRunner.main(new win_facebook(), args);
	}

	public final Object call(Context cx, Scriptable scope,
	                         Scriptable thisObj, Object[] args)
	{
		// doTopCall sets up top-call state and calls back into call, which then passes this check
		// and dispatches.
		if (!ScriptRuntime.hasTopCall(cx))
	   {
	       return ScriptRuntime.doTopCall(this,cx, scope, thisObj, args);
	   }
		// Ids other than 1 to 4, including 0, fall through to the script body.
		switch (functionId)
		{
			case 1:
				return updateLoginStatus(this,cx, scope, thisObj, args);
			case 2:
				return onLoginResult(this,cx, scope, thisObj, args);
			case 3:
				return onPublishClick(this,cx, scope, thisObj, args);
			case 4:
				return onDialogResult(this,cx, scope, thisObj, args);
		}
		return runScript(this,cx, scope, thisObj, args);
	}

	/**
	 * Uses the scope as both scope and this, with null args; runScript reads neither args nor this
	 * itself.
	 */
	public final Object exec(Context cx, Scriptable scope)
	{
		return call(cx, scope, scope, null);
	}

	/**
	 * Only id 1 is named, which is what lets initFunction bind it; the three handlers are
	 * anonymous and return "".
	 */
	public String getFunctionName()
	{
		switch (functionId)
		{
		case 1:
		{
			return "updateLoginStatus";
		}
		case 2:
		{
			return "";
		}
		case 3:
		{
			return "";
		}
		case 4:
		{
			return "";
		}
		}
		return "";
	}

	/**
	 * 0 is the default language version.
	 */
	public int getLanguageVersion()
	{
		return 0;
	}

	/**
	 * Each count must match the names getParamOrVarName gives for indexes 0 to count-1; for
	 * example, id 2 has three: r, result and row.
	 */
	public int getParamAndVarCount()
	{
		switch (functionId)
		{
			case 1:
				return 1;
			case 2:
				return 3;
			case 3:
				return 2;
			case 4:
				return 1;
		}
		return 6;
	}

	/**
	 * Parameters come first among the variables, so for ids 2 and 4, index 0 (r or e) is the
	 * single parameter.
	 */
	public int getParamCount()
	{
		switch (functionId)
		{
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 0;
			case 4:
				return 1;
		}
		return 0;
	}

	/**
	 * Every function and index reports false, so no variable is declared const.
	 */
	public boolean getParamOrVarConst(int index)
	{
		switch (functionId)
		{
			case 1:
				switch (index)
				{
				}
				return false;
			case 2:
				switch (index)
				{
				}
				return false;
			case 3:
				switch (index)
				{
				}
				return false;
			case 4:
				switch (index)
				{
				}
				return false;
		}
		switch (index)
		{
		}
		return false;
	}

	/**
	 * Index 0 returns the fallback name of each case; for id 3, index 0 is descripcion_facebook
	 * and index 1 is data_publish.
	 */
	public String getParamOrVarName(int index)
	{
		switch (functionId)
		{
			case 1:
				return "query";
			case 2:
				switch (index)
				{
					case 1:
					{
						return "result";
					}
					case 2:
					{
						return "row";
					}
				}
				return "r";
			case 3:
				switch (index)
				{
					case 1:
					{
						return "data_publish";
					}
				}
				return "descripcion_facebook";
			case 4:
				switch (index)
				{
				}
				return "e";
		}
		// The script-body variables in index order are win, updateLoginStatus, receta_facebook,
		// lbl_usuario, btn_publicar and fbButton; initScript declares them from these names.
		switch (index)
		{
			case 1:
			{
				return "updateLoginStatus";
			}
			case 2:
			{
				return "receta_facebook";
			}
			case 3:
			{
				return "lbl_usuario";
			}
			case 4:
			{
				return "btn_publicar";
			}
			case 5:
			{
				return "fbButton";
			}
		}
		return "win";
	}
}
