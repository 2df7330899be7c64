/*
 * Turns HTML into an Android Spannable. HtmlCleaner first parses the source into a TagNode tree.
 * renderNode then walks that tree depth first, picking a TagHandler for each element by tag name
 * from the tagHandlers map. Each handler may act before the children are rendered, may render the
 * content itself, and is then given the range of text the element produced. One RenderState is
 * shared by the whole walk, and its spans are applied to the builder only after the walk ends. An
 * optional CancelSignal is checked at every element and text node, and a cancelled render ends by
 * throwing RenderCancelledException.
 */
package app.galsalio;

import handlers.FontHandler;
import handlers.HeaderHandler;
import handlers.ImageHandler;
import handlers.LinkHandler;
import handlers.ListItemHandler;
import handlers.MonoSpaceHandler;
import handlers.NewLineHandler;
import handlers.PreTagHandler;
import handlers.StyleNodeHandler;
import handlers.StyledTextHandler;
import handlers.SubScriptHandler;
import handlers.SuperScriptHandler;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import exceptions.RenderCancelledException;

import java.util.HashMap;
import java.util.Map;

import style.Style;
import style.StyleValue;

import text.html.tags.AlignTagHandler;
import wrappers.ContainerTagHandler;
import wrappers.WrapperTagHandler;

public class GalsaLio {

	public interface CancelSignal {
        boolean isCancelled();
    }

    public boolean replaceNbsp = false;
	public boolean collapseSpaces = true;
    
    public boolean renderUnknown = true;

	public HtmlCleaner cleaner;

	public Map<String, TagHandler> tagHandlers;
    public StyleProvider styleProvider;
    
	public GalsaLio() {
		this(createCleaner(), new DefaultStyleProvider());
	}

	/**
	 * The handler passed in ends up innermost. The result is an AlignTagHandler that wraps a
	 * WrapperTagHandler, which wraps the given handler.
	 */
	public static StyledTextHandler wrapHandler(StyledTextHandler handler) {
        WrapperTagHandler wrapper = new WrapperTagHandler(handler);
		return new AlignTagHandler(wrapper);
	}
	
	public static HtmlCleaner createCleaner() {

		HtmlCleaner cleaner = new HtmlCleaner();

		CleanerProperties props = cleaner.getProperties();
		
        props.setAdvancedXmlEscape(true);
        props.setOmitXmlDeclaration(true);
        props.setOmitDoctypeDeclaration(false);
        props.setTranslateSpecialEntities(true);
        props.setTransResCharsToNCR(true);
        props.setRecognizeUnicodeChars(true);
        props.setIgnoreQuestAndExclam(true);
        props.setUseEmptyElementTags(false);

		// Pruned tags are taken out of the tree together with their content, so the text of script
		// and title never reaches the output.
		props.setPruneTags("script,title");

		return cleaner;
	}

	public GalsaLio(HtmlCleaner cleaner, StyleProvider styleProvider) {
		this.cleaner = cleaner;
        this.styleProvider = styleProvider;

		tagHandlers = new HashMap<String, TagHandler>();
		
		registerDefaultHandlers();
	}

	public TagStyle getStyle(String tagName) {
		return styleProvider.getStyle(tagName);
	}
	
	public boolean isRenderUnknown() {
		return renderUnknown;
	}
	
	public StyleProvider getStyleProvider() {
		return styleProvider;
	}

	/**
	 * Converts the given HTML to a Spannable object.
	 * 
	 * @param source
	 *            The HTML source as a String.
	 * @return A Spannable object representing the HTML passed in.
	 */
	public Spannable renderHtml(String source) {
		TagNode node = cleaner.clean(source);

		// A null signal means this render can never be cancelled.
		return render(node, null);

	}

	/**
	 * Registers a TagHandler for the specified tag name. Registering a
	 * TagHandler for a tag overrides the default behavior for that tag.
	 */
	public void registerHandler(String tagName, TagHandler handler) {
		tagHandlers.put(tagName, handler);
		
		// put() replaces any handler already stored under the name, so this overrides a default. A
		// handler shared by several tags, such as the italic one, is given this same instance once
		// for each tag.
		handler.setSpanner(this);
	}


    /**
     * @return whether spaces are collapsed
     */
	public boolean isCollapseSpaces() {
		return collapseSpaces;
	}

	
	/**
	 * Renders the cleaned-up DOM tree to a Spanned object.
	 * 
	 * @param rootNode
	 *            The root node of the DOM tree.
	 * 
	 * @return A <code>Spanned</code> representation of the HTML document.
	 */
	public Spannable render(TagNode rootNode, CancelSignal signal) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();

        RenderState state = new RenderState();
        renderNode(ssb, rootNode, state, signal);

        state.applySpans(this, ssb);
        
        return ssb;
	}

    public final void renderNode(SpannableStringBuilder ssb, TagNode node, RenderState state, CancelSignal signal) {
        // The check runs before any output for this element, so cancelling stops the walk at the
        // next element or text node.
        checkCancelled(signal);

        String tagName = node.getName();

        TagHandler tagHandler = tagHandlers.get(tagName);

        // Create default handler if none registered.
        if (tagHandler == null) {
            // A fresh default handler is made for each element that has no registered handler. It
            // is never stored in the map.
            tagHandler = new StyledTextHandler();

            tagHandler.setSpanner(this);
        }

        // The start is taken before beforeChildren, so the range also covers any text that call
        // adds. For example, if the builder holds "ab" and the element renders "cd", the handler
        // gets from=2 and to=4.
        int from = ssb.length();

        tagHandler.beforeChildren(node, ssb, state);

        // Handlers that render their own content are given the element's range without the walk
        // going into its child nodes.
        if (!tagHandler.rendersContent()) {
            // Render all children

            for (Object kid : node.getAllChildren()) {
                if (kid instanceof ContentNode) {
                    appendText(ssb, kid, state, signal);
                } else if (kid instanceof TagNode) {
                    renderNode(ssb, (TagNode) kid, state, signal);
                }
            }
        }

        int to = ssb.length();

        // Let the handler apply its spans over the rendered range
        tagHandler.handleTagNode(node, ssb, from, to, state);
    }

    public final void appendText(SpannableStringBuilder ssb, Object kid, RenderState state, CancelSignal signal) {
        checkCancelled(signal);

        String text = ((ContentNode) kid).getContent().toString();

        // The text is dropped if it is blank after normalizing. Whitespace between tags adds
        // nothing, for example. Text made only of U+00A0 passes trim() and is kept, unless
        // replaceNbsp turns it into spaces, which trim() then drops.
        text = TextNormalizer.normalize(text, false);

        if (isReplaceNbsp()) {
            text = text.replace('\u00A0', ' ');
        }

        if (text.trim().length() > 0) {
            ssb.append(text);
        }
    }

    public final void checkCancelled(CancelSignal signal) {
        // With a null signal this never throws.
        if (signal != null && signal.isCancelled()) {
            throw new RenderCancelledException();
        }
    }

	public boolean isReplaceNbsp() {
		return replaceNbsp;
	}

	/**
	 * Runs from the constructor, before any caller can register its own handlers, so anything
	 * registered later replaces these defaults. A Style or handler built once here is shared by
	 * every tag it is registered for.
	 */
	public final void registerDefaultHandlers() {
		
		StyledTextHandler iHandler = new StyledTextHandler(new Style().setFontStyle(Style.FontStyle.ITALIC));
		
		registerHandler("i", iHandler);
		registerHandler("em", iHandler);
		registerHandler("cite", iHandler);
		registerHandler("dfn", iHandler);

		StyledTextHandler boldHandler = new StyledTextHandler(new Style().setFontWeight(Style.FontWeight.BOLD));
		
		registerHandler("b", boldHandler);
		registerHandler("strong", boldHandler);

		StyledTextHandler quoteHandler = new StyledTextHandler(
                new Style().setMarginLeft(new StyleValue(2.0f, StyleValue.Unit.EM)));

		registerHandler("blockquote", quoteHandler);
		// Lists get the same 2em left margin as blockquote.
		registerHandler("ul",  quoteHandler);
		registerHandler("ol",  quoteHandler);

		StyledTextHandler codeHandler = wrapHandler(
				new MonoSpaceHandler());

		registerHandler("tt", codeHandler);
		registerHandler("code", codeHandler);

		registerHandler("style", new StyleNodeHandler());

		StyledTextHandler brHandler = wrapHandler(
                new StyledTextHandler());

		registerHandler("br", new NewLineHandler(1, brHandler));

		// p and div render as blocks with a 1em bottom margin, and they share one container
		// handler.
		Style divStyle = new Style().setDisplayStyle(Style.DisplayStyle.BLOCK).setMarginBottom(new StyleValue(1.0f, StyleValue.Unit.EM));

        ContainerTagHandler divHandler = new ContainerTagHandler(wrapHandler(new StyledTextHandler(divStyle)));

		registerHandler("p", divHandler);
		registerHandler("div", divHandler);

		registerHandler("h1", wrapHandler(new HeaderHandler(1.5f, 0.5f)));
		registerHandler("h2", wrapHandler(new HeaderHandler(1.4f, 0.6f)));
		registerHandler("h3",  wrapHandler(new HeaderHandler(1.3f, 0.7f)));
		registerHandler("h4",  wrapHandler(new HeaderHandler(1.2f, 0.8f)));
		registerHandler("h5",  wrapHandler(new HeaderHandler(1.1f, 0.9f)));
		registerHandler("h6",  wrapHandler(new HeaderHandler(1.0f, 1.0f)));

		PreTagHandler preHandler = new PreTagHandler();
				
		registerHandler("pre", preHandler);
		
        // Font sizes here are relative to the surrounding text: 1.25em for big and 0.8em for
        // small.
        registerHandler("big", new StyledTextHandler(new Style().setFontSize(new StyleValue(1.25f, StyleValue.Unit.EM))));
        registerHandler("small", new StyledTextHandler(new Style().setFontSize(new StyleValue(.8f, StyleValue.Unit.EM))));
		registerHandler("sub", new SubScriptHandler());
		registerHandler("sup", new SuperScriptHandler());

		registerHandler("center", new StyledTextHandler(new Style()
                .setTextAlignment(Style.TextAlignment.CENTER)));

		registerHandler("li", new ListItemHandler());

		registerHandler("a", new LinkHandler());

        registerHandler("img", new ImageHandler());
        registerHandler("font", new FontHandler());

        Style spanStyle = new Style().setDisplayStyle(Style.DisplayStyle.INLINE);

        registerHandler("span", new ContainerTagHandler(
                wrapHandler(new StyledTextHandler(spanStyle))
		));
	}
	
}
