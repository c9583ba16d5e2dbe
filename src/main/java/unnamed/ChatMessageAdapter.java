/*
 * Feeds a chat ListView from an in-memory list of ChatMessage objects and chooses one of four row
 * kinds for each message: customer bubbles (text or card), agent bubbles (text, yes/no question or
 * card list), a button row for older messages, and a typing indicator. getView dispatches on
 * getItemViewType, builds or reuses the row, then adds accessibility descriptions. Agent rows pass
 * their inflated view and holder through the shared currentView and agentHolder fields.
 * updateMessages, prependMessages, appendMessages and the remove methods change the list without
 * refreshing the view, while performMessageAction, showAllCards and the typing methods call
 * notifyDataSetChanged. One Timer drives the typing indicator and is cancelled when the typing row
 * is removed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;


public class ChatMessageAdapter extends BaseAdapter {

	// SEGMENTO 
	String segment;
	/**
	 * The four view types must stay within 0..3, because ListView requires getItemViewType to
	 * return values below getViewTypeCount, which is 4.
	 */
	private final int VIEW_TYPE_CUSTOMER = 0;
	private final int VIEW_TYPE_AGENT = 1;
	private final int VIEW_TYPE_BUTTON = 2;
	private final int VIEW_TYPE_TYPING = 3;
	/**
	 * Shared across all typing rows. Each typing getView replaces it, and removeTypingMessage
	 * cancels and nulls it.
	 */
	private Timer typingTimer;
	/**
	 * The adapter's own list. The constructor copies the given elements into it, so later
	 * additions to the caller's list are not seen here. The mutators return this same live list.
	 */
	final List<ChatMessage> messages = new ArrayList<ChatMessage>();
	final ChatFragment chatFragment;
	/**
	 * Scratch state for building an agent row: createAgentView, bindCards and chooseAgentLayout
	 * overwrite these during one getView call, and createAgentView returns currentView at the end,
	 * so these helpers must run in that order.
	 */
	private View currentView;
	private AgentViewHolder agentHolder;

	public ChatMessageAdapter(List<ChatMessage> messages, ChatFragment chatFragment) {
		super();
		this.messages.addAll(messages);
		this.chatFragment = chatFragment;
	}

	@Override
    public int getViewTypeCount(){
        // Must match the number of distinct values getItemViewType returns, so ListView recycles a
        // convertView only into a row of the same kind.
        return 4;
    }

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public ChatMessage getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows are inserted before
		// it, as prependMessages does.
		return position;
	}


	@Override
    public int getItemViewType(int position) {
		// Checks run in priority order: the typing content type wins over the sender, then the
		// placeholder sender "btn_type" set by prependMessages, then "agent". Anything else,
		// including a null sender, is a customer row.
		final ChatMessage message = getMessage(position);
		
		if(!TextUtils.isEmpty(message.getContentType()) && "typing_type".equals(message.getContentType()))
			return VIEW_TYPE_TYPING;
		
		if("btn_type".equals(message.getSender()))
			return VIEW_TYPE_BUTTON;

		if("agent".equals(message.getSender()))
			return VIEW_TYPE_AGENT;
		
		return VIEW_TYPE_CUSTOMER;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		final int viewType = getItemViewType(position);

		final ChatMessage message = getMessage(position);
		
		if(viewType == VIEW_TYPE_CUSTOMER) { 
			// A text customer row comes back as a fresh view and a card row may reuse the given
			// one; either way the description below is recomputed for this message.
			contentView = createCustomerView(position, contentView, viewGroup.getContext());
			///  Adiciona a acessibilidade na mensagem do cliente.
			String nameClient = chatFragment.getCustomerName();
			String messageClient = message.getText();
			String timeClient = DateUtils.formatTime(message.getTimestamp());
			String status = getStatusLabel(message);
			String customerText;
			// Card messages read their fields from getCardInfo instead of the message text; a null
			// map would throw on get.
			if(!"card".equals(message.getContentType())){
				customerText = chatFragment.getString(
						R.string.message_description_cliente, 
						nameClient, messageClient, timeClient, status);
			}else{
				Map<String, String> cardMap = message.getCardInfo();
				customerText = chatFragment.getString(
						R.string.message_description_cliente_card, 
						nameClient, cardMap.get("text"), cardMap.get("bandeira"), 
						cardMap.get("sub_text"), timeClient, status);
			}
			contentView.setContentDescription(customerText);
		} else if(viewType == VIEW_TYPE_AGENT) {
			/*
			 * Add content description
			 * 
			 * */
			Context ctx = viewGroup.getContext();
			// Agent rows ignore contentView and are inflated anew each time, since the layout is
			// picked per message from content type and text width.
			contentView = createAgentView(position, ctx);
			String textMessage = null;
			// The action variant of the description is used when the message carries actions.
			if(!message.hasAction()){
				textMessage = chatFragment.getString(
						R.string.message_description_atendimento, 
						"Especialista Cartões", message.getText());
			}else{
				textMessage = chatFragment.getString(
						R.string.message_description_atendimento_acao, 
						"Especialista Cartões", message.getText());
			}
			contentView.setContentDescription(textMessage);
			// bolha eventual|sequencial
			applyBubblePadding(position, contentView);
		} else if(viewType == VIEW_TYPE_BUTTON) {
			// A recycled convertView here is already the button layout, because getViewTypeCount
			// keeps the view types apart.
			contentView = createOldMessagesButton(contentView, viewGroup.getContext());
		} else if(viewType == VIEW_TYPE_TYPING) {
			contentView = createTypingView(contentView, viewGroup.getContext());
		}

		return contentView;
	}
	
	/**
	 * Inflates the typing row once and reuses it, but every call still restarts the animation
	 * timer.
	 */
	private View createTypingView(View view, Context context){
		if(view == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.item_typing_chat, null);
		}
		
		TextView txt_atendentedigitando = (TextView) view.findViewById(R.id.chat_textview_agent_typing_dots_id);

		// Shared by every typing row. Each getView call for a typing row cancels the earlier
		// tasks and schedules a new one on a fresh Timer.
		if(typingTimer != null)
			typingTimer.cancel();
		typingTimer = new Timer();
		
		DateUtils.applyTextStyle(context, chatFragment.getSegment(), txt_atendentedigitando);
		// The indicator task first runs after 500 ms and then every 500 ms on the Timer's
		// background thread until the timer is cancelled.
		typingTimer.schedule(new TypingIndicatorTask(chatFragment.getActivity(),
				txt_atendentedigitando), 500, 500);
		
		return view;
	}

	
	/**
	 * Maps the status string to the label spoken in the customer description, e.g. "read" gives
	 * "lida". A null or unknown status gives an empty string.
	 */
	private String getStatusLabel(ChatMessage message) {
		return "waiting".equals(message.getStatus()) 
		? "enviando" 
		: "received".equals(message.getStatus()) 
				? "enviada" 
				: "delivered".equals(message.getStatus()) 
						? "entregue" 
						: "read".equals(message.getStatus()) 
								? "lida" : "failed".equals(message.getStatus()) 
										? "re-enviando" : "";
	}

	private View createOldMessagesButton(View contentView, Context context) {
		if(contentView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.item_btn_old_messages, null);
		}
		return contentView;
	}

	/**
	 * "options" gets the yes/no layout, and "text" without cards is measured and sized by
	 * chooseAgentLayout. "text" with cards and "card" go to bindCards. Any other type falls back
	 * to chooseAgentLayout with width 0, which picks the single-line layout. Each branch leaves a
	 * freshly inflated view and holder in the shared fields for bindAgentMessage.
	 */
	private View createAgentView(int position, Context context) {
		final ChatMessage message = getMessage(position);
		final CardList cardList = message.getCardList();

		if("options".equalsIgnoreCase(message.getContentType())){
			currentView = LayoutInflater.from(context)
					.inflate(R.layout.item_chat_agent_question_yes_or_no, null);
			agentHolder = new AgentViewHolder(currentView);

			// Server time is preferred over the local timestamp when it is present.
			final String messageTime = DateUtils.formatTime(message.getServerTimestamp() == null
					? message.getTimestamp() : message.getServerTimestamp());
			agentHolder.timeView.setText(messageTime);

			agentHolder.yesView.setText("sim");
			// Tags 0 and 1 mark the yes and no choices on the views that reach the click
			// listeners.
			agentHolder.yesView.setTag(0);
			agentHolder.noView.setText("não");
			agentHolder.noView.setTag(1);

			agentHolder.yesView.setOnClickListener(new YesClickListener(this));

			agentHolder.noView.setOnClickListener(new NoClickListener(this));

		}else if("text".equalsIgnoreCase(message.getContentType())){
			if(cardList == null || cardList.size() <= 0){
				currentView = LayoutInflater.from(context)
						.inflate(R.layout.item_chat_agent_single_line, null);
				currentView.setTop(60);
				agentHolder = new AgentViewHolder(currentView);

				Rect bounds = new Rect();
				// getText() must be non-null here, because a null text would throw on length().
				agentHolder.textView.getPaint().getTextBounds(message.getText(), 0,
						message.getText().length(), bounds);

				DisplayMetrics metrics = context.getResources()
						.getDisplayMetrics();
				// Converts the pixel width to dp with densityDpi/160. For example, 500 px at 320
				// dpi is 250 dp, which reaches the 200 threshold and picks the multi-line layout.
				chooseAgentLayout(bounds.width() / (metrics.densityDpi / 160f),
						agentHolder, currentView, context, message);
			}else{
				bindCards(position, cardList, message, context);
			}
		}else if("card".equalsIgnoreCase(message.getContentType())){
			bindCards(position, cardList, message, context);
		}else{
			chooseAgentLayout(0, null, null, context, message);
		}
		// bind common parts
		bindAgentMessage(currentView, agentHolder, message, context);

		return currentView;
	}

	/**
	 * Inflates the card-list layout into the shared fields, sets the time, then adds one card view
	 * per shown card. A null list only hides the "more cards" control and returns before any click
	 * listener is set.
	 */
	private void bindCards(int position, CardList cardList, ChatMessage message, Context context) {
		currentView = LayoutInflater.from(context).inflate(R.layout.item_chat_agent_cards, null);
		agentHolder = new AgentViewHolder(currentView);

		final String messageTime = DateUtils.formatTime(message.getServerTimestamp() == null ? message.getTimestamp() : message.getServerTimestamp());
		agentHolder.timeView.setText(messageTime);

		if(cardList == null) {
			agentHolder.moreCardsView.setVisibility(View.GONE);
			return;
		}

		int max = cardList.getDisplayLimit();
		// Shows min(displayLimit, size) cards. A divider follows every card whose index is not
		// size-1, so with 6 cards and a limit of 4, cards 0 to 3 are each followed by a divider,
		// including the last one shown.
		for (int counter = 0; counter < max && counter < cardList.size(); counter++) {
			LinearLayout linearLayout = createCardView(context, cardList.getCard(counter));
			agentHolder.cardsContainer.addView(linearLayout);

			if(cardList.size()!=0 && counter != (cardList.size()-1))
				agentHolder.cardsContainer.addView(createDividerView(context));
		}

		agentHolder.otherSubjectView.setOnClickListener(new ActionClickListener(this, position));

		agentHolder.moreCardsView.setOnClickListener(new BillSelectClickListener(this, position));

		
		// The "more cards" control stays visible only when there are more than 4 cards and some
		// are not shown yet.
		if(cardList.size()<=4 || cardList.size()<=max){
			agentHolder.moreCardsView.setVisibility(View.GONE);
		}


	}

	/**
	 * Fills the parts shared by the agent layouts: fixed display name, text, accessibility text
	 * and segment styling. It then stores the holder as the view's tag, and does nothing when
	 * either argument is null.
	 */
	private void bindAgentMessage(View view, AgentViewHolder holder, ChatMessage message, Context context) {
		if(view == null || holder == null) {
			return;
		}
		
		holder.nameView.setText("Especialista Cartões");
		holder.textView.setText(message.getText());
		String txt_mensagem = context.getString(R.string.message_description_atendimento
				, holder.nameView.getText(), message.getText());
		holder.textView.setContentDescription(txt_mensagem);

		DateUtils.applyTextStyle(context, chatFragment.getSegment(), holder.nameView);

		view.setTag(holder);
	}

	// linha cinza entre cartões
	private View createDividerView(Context context) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT
				, toPixels(context, 1));

		View view = new View(context);
		view.setLayoutParams(params);
		view.setBackgroundColor(context.getResources().getColor(R.color.chat_itau_gray_light));

		return view;
	}

	private int toPixels(Context context, int value) {
		// applyDimension returns a float that the cast truncates, e.g. 1 dp at density 1.5 is 1.5
		// and becomes 1 px.
		return (int)TypedValue.applyDimension (
				TypedValue.COMPLEX_UNIT_DIP,
				value,
				context.getResources().getDisplayMetrics()
				);
	}

	/**
	 * Builds one card row from a map keyed by bandeiraCartao, nomeCartao, numeroFinalCartao and
	 * idCartao; a missing key gives a null value.
	 */
	private LinearLayout createCardView(Context context, Map<String, String> information) {
		LayoutInflater inflater = chatFragment.getActivity().getLayoutInflater();
		LinearLayout cardView = (LinearLayout)inflater.inflate(R.layout.item_card, null);

		cardView.setVisibility(View.VISIBLE);

		ImageView imgViewCartao = (ImageView) cardView.findViewById(R.id.imgViewCartao);
		Bitmap bmImg = null;

		String bandeira = information.get("bandeiraCartao");

		// Only mastercard and visa, matched ignoring case, get a brand image. Any other brand sets
		// a null bitmap, which clears the image.
		if("mastercard".equalsIgnoreCase(bandeira)){
			bmImg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bandeira_master);
		}else if("visa".equalsIgnoreCase(bandeira)){
			bmImg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bandeira_visa_azul);
		}

		imgViewCartao.setImageBitmap(bmImg);

		TextView textViewCard = (TextView) cardView.findViewById(R.id.txtViewText);
		String nomeCartao = information.get("nomeCartao");
		textViewCard.setText(nomeCartao);

		TextView subTextCard = (TextView) cardView.findViewById(R.id.txtViewSubText);

		String acronimo = chatFragment.getResources().getString(R.string.lbl_final);

		// lbl_final is used as a format string, with the final digits as its argument.
		String numeroFinal = String.format(acronimo, information.get("numeroFinalCartao"));
		subTextCard.setText(numeroFinal);

		TextView hiddenNumCard = (TextView) cardView.findViewById(R.id.hiddenNumCard);
		// The card id is kept in a hidden TextView inside the card view.
		hiddenNumCard.setText(information.get("idCartao"));

		cardView.setOnClickListener(new CardNumberClickListener(this));

		return cardView;
	}


	/**
	 * Text messages always get a freshly inflated layout, while card messages may reuse
	 * contentView; both then get segment styling. getContentType() must be non-null, or equals
	 * throws.
	 */
	private View createCustomerView(int position, View contentView, Context context) {
		View layout;
		if(!getMessage(position).getContentType().equals("card")){			
			layout = createCustomerTextView(position, context);
		}else{
			layout = createCustomerCardView(position, contentView, context);			
		}

		applyChatStyle(layout);

		return layout;
	}


	/**
	 * Reuses contentView only when its tag is a CardViewHolder, which this method sets on every
	 * layout it builds; otherwise it inflates the card layout. The tag is set again at the end so
	 * the next reuse finds it.
	 */
	private View createCustomerCardView(int position, View contentView,
			Context context) {
		final ChatMessage message = getMessage(position);
		View cardLayout = contentView;
		CardViewHolder holder;
		if(contentView != null && contentView.getTag() instanceof CardViewHolder) {
			holder = (CardViewHolder) contentView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			cardLayout = inflater.inflate(R.layout.item_customer_chat_card, null);
			holder = new CardViewHolder(cardLayout);
		}

		// getCardInfo must return a map; card_id, text, sub_text and bandeira are read from it,
		// and absent keys give null.
		Map<String, String> info = message.getCardInfo(); 
		String hiddenCardNumber = info.get("card_id");
		String title = info.get("text");
		String subTitle = info.get("sub_text");
		String brand = info.get("bandeira");

		holder.hiddenCardNumber.setText(hiddenCardNumber);
		holder.titleView.setTextColor(chatFragment.getResources().getColor(R.color.chat_itau_white));
		holder.titleView.setText(title);

		holder.subTitleView.setTextColor(chatFragment.getResources().getColor(R.color.chat_itau_white));
		holder.subTitleView.setText(subTitle);

		Bitmap bmImg = null;
		if("mastercard".equalsIgnoreCase(brand)){
			bmImg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bandeira_master);
		}else if("visa".equalsIgnoreCase(brand)){
			// Customer cards use the white visa image, while agent card rows use the blue one.
			bmImg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bandeira_visa_branco);
		}

		holder.brandImage.setImageBitmap(bmImg);

		bindClientStatus(holder, message);

		cardLayout.setTag(holder);

		return cardLayout;
	}

	/**
	 * Measures the text with the paint of the single-line layout's text view, then inflates the
	 * multi-line layout for wide or multi-line text and the single-line layout otherwise.
	 */
	private View createCustomerTextView(int position, Context context) {
		final ChatMessage message = getMessage(position);

		LayoutInflater infl = LayoutInflater.from(context);
		View textLayout = infl.inflate(R.layout.item_customer_chat_text, null);
		TextView textMeasure = (TextView) textLayout.findViewById(R.id.chat_client_message_text);
		Rect bounds = measureText(textMeasure, message.getText());

		// The pixel width is converted to dp before the 174 comparison. For example, at
		// density 2, a 300 px width becomes 150 and keeps the single-line layout.
		int textWidth = (int) (bounds.width() / context.getResources().getDisplayMetrics().density);
		TextViewHolder messageViewHolder = null;
		if(textWidth > 174 || message.getText().contains("\n")){
			textLayout = infl.inflate(R.layout.item_customer_chat_multiline, null);
			messageViewHolder = new TextViewHolder(textLayout);

		} else {
			textLayout = infl.inflate(R.layout.item_customer_chat_text, null);
			messageViewHolder = new TextViewHolder(textLayout);
		}
		
		String messageText = message.getText();

		messageViewHolder.messageText.setText(messageText);


		bindClientStatus(messageViewHolder, message);

		textLayout.setTag(messageViewHolder);

		return textLayout;
	}

	/**
	 * getTextBounds fills the rectangle with the tight box around the string's glyphs at the
	 * paint's current text size.
	 */
	private Rect measureText(TextView textView, String message){
		Rect bounds = new Rect();

		TextPaint paint = textView.getPaint();

		paint.getTextBounds(message, 0, message.length(), bounds);

		return bounds;
	}

	/**
	 * Starts from the clock icon at 20 sp in light gray and overrides it per status. Waiting
	 * shrinks it to 18 sp, failed switches only the icon, received and delivered keep gray, and
	 * read uses the delivered icon in white. An unknown or null status keeps the defaults.
	 */
	private void bindClientStatus(ClientViewHolder holder, ChatMessage message) {
		// message status icon in related view
		String icon = chatFragment.getString(R.string.icon_ico_relogio);
		holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		holder.statusView.setTextColor(chatFragment.getResources().getColor(R.color.chat_itau_gray_light));

		if("waiting".equals(message.getStatus())) {
			icon = chatFragment.getString(R.string.icon_ico_relogio);
			holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			holder.statusView.setTextColor(chatFragment.getResources().getColor(R.color.chat_itau_gray_light));

		} else if("failed".equals(message.getStatus())) {
			icon = chatFragment.getString(R.string.icon_ico_failed);

		} else if("received".equals(message.getStatus())) {
			icon = chatFragment.getString(R.string.icon_ico_received);
			holder.statusView.setTextColor(chatFragment.getResources().getColor(R.color.chat_itau_gray_light));

		} else if("delivered".equals(message.getStatus())) {
			icon = chatFragment.getString(R.string.icon_ico_delivered_read);
			holder.statusView.setTextColor(chatFragment.getResources().getColor(R.color.chat_itau_gray_light));

		} else if("read".equals(message.getStatus())) {
			icon = chatFragment.getString(R.string.icon_ico_delivered_read);
			holder.statusView.setTextColor(chatFragment.getResources().getColor(R.color.chat_itau_white));

		}

		DateUtils.setIconText(holder.statusView, icon, false);

		// message timestamp
		String time = DateUtils.formatTime(message.getTimestamp());
		// Customer rows show the local timestamp, unlike agent rows, which prefer the server
		// timestamp.
		holder.timeView.setText(time);
	}

	/**
	 * Updates the status of messages already in the list and adds the new ones.
	 * @param update passed on to {@link #prependMessages(boolean, List)}
	 * @param inserting {True} to append the new messages to the end of the list,
	 * {False} to add them at its start
	 * @param statusChatMessages received {ChatMessage} objects
	 */
	public List<ChatMessage> updateMessages(boolean update, boolean inserting, List<ChatMessage> statusChatMessages) {
		// Collects the messages not yet in the list; matches only get their status copied.
		List<ChatMessage> helperList = new ArrayList<ChatMessage>();

		// Walks the input from last to first, so new messages land in helperList reversed: input
		// a, b, c, all new, gives c, b, a.
		for(int counter = statusChatMessages.size() - 1; counter > -1; --counter) {
			ChatMessage updated = statusChatMessages.get(counter);
				
			// Matching is done by MessageListUtils.findIndex, where -1 means absent.
			int index = MessageListUtils.findIndex(messages, updated);
				
			if(index == -1) {
				helperList.add(updated);
			} else {
				ChatMessage current = messages.get(index);
				current.setStatus(updated.getStatus());
				
				messages.get(index).updateFrom(current);
			}
			
			
		}

		// Neither path calls notifyDataSetChanged, so the caller must refresh the view.
		if(inserting) {
			appendMessages(helperList);
		} else {
			prependMessages(update, helperList);
		}

		return messages;
	}

	/**
	 * Clears the actions and card list of the stored matching message so it redraws without them.
	 * The view is refreshed even when no match is found.
	 */
	public void performMessageAction(ChatMessage message) {

		int replacement = MessageListUtils.findIndex(messages, message);

		if (replacement != -1) {

			ChatMessage msg = messages.get(replacement);

			msg.setActions(null);
			msg.setCardList(null);



		}
		this.notifyDataSetChanged();

	}

	/**
	 * Removes at most one match and does not refresh the view.
	 */
	public List<ChatMessage> removeMessage(ChatMessage replacement) {

		int index = MessageListUtils.findIndex(messages, replacement);

		if(index != -1) {
			messages.remove(index);
		}
		return messages;
	}

	public List<ChatMessage> removeMessageById(String id){
		int index = MessageListUtils.findIndexById(messages, id);

		if(index != -1){
			messages.remove(index);
		}

		return messages;
	}

	/**
	 * position must be a valid index, or ArrayList.get throws.
	 */
	public void showAllCards(int position) {
		ChatMessage message = messages.get(position);
		CardList cardlist = message.getCardList();

		if (cardlist != null) {

			cardlist.showAll();

		}

		this.notifyDataSetChanged();

	}

	public List<ChatMessage> appendMessages(List<ChatMessage> updates) {
		// Inserting at size() appends in order, without a refresh.
		messages.addAll(messages.size(), updates);
		return messages;
	}


	/**
	 * Keeps at most one button row, at index 0: any existing one is removed before inserting.
	 */
	public List<ChatMessage> prependMessages(boolean update, List<ChatMessage> updates) {
		removeOldButton();
		// Adds a button row when the batch has 20 or more messages, or when update is true and the
		// list still holds 20 or more. For example, update true with 25 messages and 5 updates
		// gives a button, while update false with 5 updates never does.
		if(updates.size() < 20 && (!update || messages.size() < 20)) {
			messages.addAll(0, updates);
		} else {
			// The placeholder has only its sender set, which getItemViewType maps to the button
			// view.
			ChatMessage holder = new ChatMessage();
			holder.setSender("btn_type");
			messages.add(0, holder);
			messages.addAll(1, updates);
		}

		return messages;
	}

	private void removeOldButton() {
		if(messages.size() > 0 && "btn_type".equals(messages.get(0).getSender()))
			messages.remove(0);
	}

	/**
	 * Setting the content type routes this message to the typing view in getItemViewType. It is
	 * added at the end of the list.
	 */
	public void addTypingMessage(ChatMessage typingMessage) {
		typingMessage.setContentType("typing_type");
		messages.add(typingMessage);
		this.notifyDataSetChanged();
	}

	public void removeTypingMessage() {
		// Looks up the entry by the id "typing_type" through MessageListUtils.findIndexById and
		// removes it if found. The timer is cancelled and cleared either way.
		int index = MessageListUtils.findIndexById(messages, "typing_type");
		
		if(index != -1)
			messages.remove(index);
		
		if(typingTimer != null){
			typingTimer.cancel();
			typingTimer = null;
		}
		
		this.notifyDataSetChanged();
	}


	/**
	 * Position 0 returns true. Otherwise it returns whether this message's sender equals the
	 * previous one's, ignoring case, and a null sender on this message throws.
	 */
	public boolean isFirstInGroup(int position) {
		if (position == 0) {
			return true;
		}

		ChatMessage message = getMessage(position);
		ChatMessage previousMessage = getMessage(position - 1);
		
		return message.getSender().equalsIgnoreCase(previousMessage.getSender());
	}

	/**
	 * The last position returns true; otherwise it compares the sender with the next message's in
	 * the same way.
	 */
	public boolean isLastInGroup(int position) {
		if (position == messages.size() - 1) {
			return true;
		}

		ChatMessage message = getMessage(position);
		ChatMessage nextMessage = getMessage(position + 1);
		
		return message.getSender().equalsIgnoreCase(nextMessage.getSender());
	}

	public int dp(int in) {
		// Rounds to nearest by adding 0.5 before truncation: 5 dp at density 1.5 is 7.5, which
		// gives 8 px.
		return (int) (in * chatFragment.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Stores the fragment's segment and picks the arrow and bubble drawables for it; several
	 * segments share the default customer drawables. An unknown segment keeps the layout's own
	 * backgrounds and only sets the field to UNICLASS. A null segment throws, as a switch on a
	 * String does.
	 */
	public void applyChatStyle(View currentView){
		segment = chatFragment.getSegment();
		// Both ids must exist in the layout passed in, or the setBackgroundResource calls throw on
		// null.
		FrameLayout arrow_left = (FrameLayout) currentView.findViewById(R.id.chat_customer_arrow);
		FrameLayout ballon_customer = (FrameLayout) currentView.findViewById(R.id.outgoing_layout_bubble);
		
		switch(segment){
		case "VAREJO": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer);
		break;			

		case "UNICLASS": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer);
		break;

		case "EMPRESAS": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer);
		break;

		case "NORLEVIK": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer);
		break;

		case "PERSONNALITE": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right_person);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer_person);
		break;

		case "CREDICARD_ATUAL": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right_credicard);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer_credicard);
		break;

		case "CREDICARD_NOVO": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right_credicard);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer_credicard);
		break;

		case "HIPERCARD": arrow_left.setBackgroundResource(R.drawable.chat_arrow_right_hipercard);
		ballon_customer.setBackgroundResource(R.drawable.chat_ballon_customer_hipercard);
		break;

		default: segment = "UNICLASS";
		break;

		}
	}

	/**
	 * Each padding set uses 5 dp left and 55 dp right. When isFirstInGroup and isLastInGroup are
	 * both true, the padding stays as inflated. When only isLastInGroup is true the top gets 10
	 * dp, and when only isFirstInGroup is true the bottom does. When both are false, top and
	 * bottom get 10 dp.
	 */
	private void applyBubblePadding(int position, View currentView) {
		if (isFirstInGroup(position) 
				|| isLastInGroup(position)) {
			// eventual or sequential - apply paddings

			if (!isFirstInGroup(position)) {
				RelativeLayout rl = (RelativeLayout) currentView
						.findViewById(R.id.relative_master_item_agent);
				rl.setPadding(dp(5), dp(10), dp(55), 0);

			} else if (!isLastInGroup(position)) {
				RelativeLayout rl = (RelativeLayout) currentView
						.findViewById(R.id.relative_master_item_agent);
				rl.setPadding(dp(5), 0, dp(55), dp(10));
			}
		} else {
			// eventual
			RelativeLayout rl = (RelativeLayout) currentView
					.findViewById(R.id.relative_master_item_agent);
			rl.setPadding(dp(5), dp(10), dp(55), dp(10));
		}
	}
	
	/**
	 * Inflates the multi-line layout when the width in dp is 200 or more, else the single-line
	 * layout. It stores the layout with a new holder in the shared fields and sets the time,
	 * preferring the server timestamp.
	 */
	private void chooseAgentLayout(float textWidth, 
			AgentViewHolder holder, View currentView, 
			Context context, ChatMessage message) {
		this.currentView = currentView;
		this.agentHolder = holder;
		
		if(textWidth >= 200){
			this.currentView = LayoutInflater.from(context)
					.inflate(R.layout.item_chat_agent_multiple_line, null);
			this.agentHolder = new AgentViewHolder(this.currentView);

			final String messageTime = DateUtils
					.formatTime(message.getServerTimestamp() == null 
					? message.getTimestamp() : message.getServerTimestamp());
			this.agentHolder.timeView.setText(messageTime);
		} else {
			this.currentView = LayoutInflater.from(context)
					.inflate(R.layout.item_chat_agent_single_line, null);
			this.agentHolder = new AgentViewHolder(this.currentView);

			final String messageTime = DateUtils
					.formatTime(message.getServerTimestamp() == null 
					? message.getTimestamp() : message.getServerTimestamp());
			this.agentHolder.timeView.setText(messageTime);
		}
	}

	/**
	 * Holds lookups for ids used across the agent layouts. An id absent from the inflated layout
	 * leaves its field null, so only the fields a given layout has may be used.
	 */
	private class AgentViewHolder {
		final TextView nameView;
		final TextView textView;
		final TextView timeView;
		final TextView yesView;
		final TextView noView;

		final LinearLayout cardsContainer;
		final TextView otherSubjectView;
		final TextView moreCardsView;

		public AgentViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.chat_agent_message_name);
			textView = (TextView) view.findViewById(R.id.chat_agent_message_text);
			timeView = (TextView) view.findViewById(R.id.chat_agent_message_time);
			yesView = (TextView) view.findViewById(R.id.txt_yes);
			noView = (TextView) view.findViewById(R.id.txt_no);

			cardsContainer = (LinearLayout) view.findViewById(R.id.linear_cards);
			otherSubjectView = (TextView) view.findViewById(R.id.txt_other_subject);
			moreCardsView = (TextView) view.findViewById(R.id.txt_more_cards);
		}

	}

	/**
	 * Base holder with the time and status views, so bindClientStatus can fill both text and card
	 * customer rows.
	 */
	private class ClientViewHolder {
		final TextView timeView;
		final TextView statusView;

		public ClientViewHolder(View view) {
			timeView = (TextView) view.findViewById(R.id.chat_client_message_time);
			statusView = (TextView) view.findViewById(R.id.chat_client_message_status);
		}
	}

	private class TextViewHolder extends ClientViewHolder {
		final TextView messageText;
		final TextView messageTime;
		final TextView messageStatus;
		final LinearLayout timeContainer;

		public TextViewHolder(View view) {
			super(view);

			messageText = (TextView) view.findViewById(R.id.chat_client_message_text);
			messageTime = (TextView) view.findViewById(R.id.chat_client_message_time);
			messageStatus = (TextView) view.findViewById(R.id.chat_client_message_status);
			timeContainer = (LinearLayout) view.findViewById(R.id.chat_client_message_time_container);
		}
	}

	/**
	 * Tagged on customer card rows; createCustomerCardView checks for this type before it reuses a
	 * view.
	 */
	private class CardViewHolder extends ClientViewHolder {
		final LinearLayout cardLayout;
		final TextView hiddenCardNumber;
		final TextView titleView;
		final TextView subTitleView;
		final ImageView brandImage;
		final TextView cardTimeView;
		final TextView cardStatusView;

		private CardViewHolder(View view) {
			super(view);
			cardLayout = (LinearLayout) view.findViewById(R.id.item_card_layout);
			hiddenCardNumber = (TextView) view.findViewById(R.id.hiddenNumCard);
			titleView = (TextView) view.findViewById(R.id.txtViewText);
			subTitleView = (TextView) view.findViewById(R.id.txtViewSubText);
			brandImage = (ImageView) view.findViewById(R.id.imgViewCartao);
			cardTimeView = (TextView) view.findViewById(R.id.chat_client_message_time);
			cardStatusView = (TextView) view.findViewById(R.id.chat_client_message_status);
		}
	}
}
